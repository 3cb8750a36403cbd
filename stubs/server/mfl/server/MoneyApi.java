// Part of the stand-in backend (see StubServer): the endpoints of the money screens.
package mfl.server;

class MoneyApi {

    static void register(final StubServer s) {
    }
}
