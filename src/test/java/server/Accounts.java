package server;

/** Test helper: puts an account straight into a running backend stand-in, as an operator would. */
public final class Accounts {

	private Accounts() {
	}

	public static void create(BackendServer server, String phone, String password) {
		server.store.createAccount(phone, password, null);
	}
}
