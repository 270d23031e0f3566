/* Stand-in server (see StubServer): the paths of the app's housekeep screens. */
package stubserver;

public class HousekeepRoutes {

	static void register(StubServer s) {
	}
}
