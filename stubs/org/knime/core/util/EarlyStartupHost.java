/*
 * Stand-in for the host platform's start: loads the plug-in's plugin.xml into the extension registry
 * beside the host's own declarations, makes it the default registry, then creates and runs every
 * early-startup provider once.
 */
package org.knime.core.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;

public final class EarlyStartupHost {

    private static final String HOST_CONTRIBUTION = "<?xml version=\"1.0\"?><?eclipse version=\"3.4\"?><plugin>"
        + "<extension-point id=\"org.knime.core.EarlyStartup\" name=\"Early startup\"/></plugin>";

    private EarlyStartupHost() {
    }

    /** Starts the host once per JVM; {@code contributions} are further plugin.xml texts to load. */
    public static void start(final String... contributions) throws CoreException {
        Object token = new Object();
        IExtensionRegistry registry = RegistryFactory.createRegistry(null, token, token);
        contribute(registry, "org.knime.core", text(HOST_CONTRIBUTION), token);
        contribute(registry, "com.talbetia.logging.extended", EarlyStartupHost.class.getResourceAsStream("/plugin.xml"),
            token);
        for (int i = 0; i < contributions.length; i++) {
            contribute(registry, "contribution" + i, text(contributions[i]), token);
        }
        RegistryFactory.setDefaultRegistryProvider(() -> registry);
        for (IConfigurationElement e : registry.getConfigurationElementsFor("org.knime.core.EarlyStartup")) {
            ((IEarlyStartup)e.createExecutableExtension("class")).run();
        }
    }

    private static InputStream text(final String xml) {
        return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void contribute(final IExtensionRegistry registry, final String bundle, final InputStream xml,
        final Object token) {
        registry.addContribution(xml, ContributorFactorySimple.createContributor(bundle), false, null, null, token);
    }
}
