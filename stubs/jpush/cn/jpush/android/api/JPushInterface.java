// Stand-in for the JPush push service's JPushInterface (a push service, not to be had here):
// nothing is pushed; the tags the app registers are kept, so that they can be looked at.
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

    private static final Set<String> tags = new LinkedHashSet<String>();

    public static void init(Context context) {
    }

    public static void resumePush(Context context) {
    }

    /** Adds the tags to those of this device; sequence only labels the call. */
    public static void addTags(Context context, int sequence, Set<String> newTags) {
        tags.addAll(newTags);
    }

    /** The tags this device has been given. */
    public static Set<String> getTags() {
        return new LinkedHashSet<String>(tags);
    }
}
