/* Stand-in for the host platform: the types of flow variables. */
package org.knime.core.node.workflow;

public class VariableType<T> {

    public static final class StringType extends VariableType<String> {
        public static final StringType INSTANCE = new StringType();
    }

    public static final class CredentialsType extends VariableType<Credentials> {
        public static final CredentialsType INSTANCE = new CredentialsType();
    }

    /** A credentials variable's value: a login, and a password that is kept, never shown. */
    public static final class Credentials {

        private final String m_login;

        private final String m_password;

        public Credentials(final String login, final String password) {
            m_login = login;
            m_password = password;
        }
    }
}
