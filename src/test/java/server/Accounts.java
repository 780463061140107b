package server;

/** Test helper: puts an account straight into a running backend stand-in, as an operator would. */
public final class Accounts {

	private Accounts() {
	}

	public static void create(BackendServer server, String phone, String password) {
		server.store.createAccount(phone, password, null);
	}

	/** The IM password the backend gave the user with this IM name. */
	public static String imPassword(BackendServer server, String hxName) {
		return server.store.userByHx(hxName).hxPassword;
	}
}
