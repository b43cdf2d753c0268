/*
 * Static member-injection helpers, each writing one value into one field of a
 * CollectionContentProvider, with no order needed between them. Method names do not follow field
 * names: injectResolver, for one, writes scheduler, so go by each body.
 */
package app.explore.provider;

import android.content.Context;

import app.coordinates.repo.CursorQuery;

import com.garmin.explore.contentprovider.collection.CollectionContentProvider;

import collection.database.CollectionChangeSource;

public final class CollectionProviderInjector {
    public static void injectContext(CollectionContentProvider o, Context value) {
        o.appContext = value;
    }

    public static void injectSettings(CollectionContentProvider o, ContentChangeNotifier value) {
        o.changeHandler = value;
    }

    public static void injectRepository(CollectionContentProvider o, CursorQuery value) {
        o.dataSource = value;
    }

    public static void injectResolver(CollectionContentProvider o, CollectionChangeSource value) {
        o.scheduler = value;
    }
}
