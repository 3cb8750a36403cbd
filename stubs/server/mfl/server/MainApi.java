// Part of the stand-in backend (see StubServer): the endpoints of the main screens.
package mfl.server;

class MainApi {

    static void register(final StubServer s) {
    }
}
