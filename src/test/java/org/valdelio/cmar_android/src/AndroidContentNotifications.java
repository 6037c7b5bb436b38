package org.valdelio.cmar_android.src;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The host's part: on Android a change notified for a URI also reaches the observers of the URIs
 * below it (a change to .../topic reloads a cursor on .../topic/5); Robolectric only notifies the
 * URI itself and the observers above it. This shadow adds the ones below.
 */
@Implements(ContentResolver.class)
public class AndroidContentNotifications extends ShadowContentResolver {

    @Implementation
    @Override
    protected void notifyChange(Uri uri, ContentObserver observer, int flags) {
        super.notifyChange(uri, observer, flags);
        try {
            Field registry = ShadowContentResolver.class.getDeclaredField("contentObservers");
            registry.setAccessible(true);
            for (Object entry : (List<?>) registry.get(null)) {
                Uri watched = (Uri) field(entry, "uri");
                ContentObserver watcher = (ContentObserver) field(entry, "observer");
                if (watcher != observer && uri.getAuthority().equals(watched.getAuthority())
                        && watched.getPath().startsWith(uri.getPath() + "/")) {
                    watcher.dispatchChange(false, uri);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object field(Object entry, String name) throws ReflectiveOperationException {
        Field f = entry.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(entry);
    }
}
