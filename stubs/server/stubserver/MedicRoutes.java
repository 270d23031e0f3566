/* Stand-in server (see StubServer): the paths of the app's medic screens. */
package stubserver;

public class MedicRoutes {

	static void register(StubServer s) {
	}
}
