package ui.map;

import com.garmin.mapengine.MapLineController;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

/**
 * Converts a list of {@link MapLineController.LineOperation}s to an {@link Observable} of them
 * for dispatching to a {@link MapLineController}.
 */
public final class MapLineListToObservable<T, R> implements Function<List<? extends MapLineController.LineOperation>, Observable<MapLineController.LineOperation>> {
    /**
     * Holds no state, so this one shared instance serves every caller.
     */
    public static final MapLineListToObservable INSTANCE = new MapLineListToObservable();

    @Override
    public final Observable<MapLineController.LineOperation> apply(List<? extends MapLineController.LineOperation> list) {
        // The list's elements become the items of the returned Observable.
        Observable<MapLineController.LineOperation> observable = Observable.fromIterable(list);
        return observable;
    }
}
