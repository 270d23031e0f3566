/* Stand-in server (see StubServer): the paths of the app's account screens. */
package stubserver;

public class AccountRoutes {

	static void register(StubServer s) {
	}
}
