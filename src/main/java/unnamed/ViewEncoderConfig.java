package unnamed;

import java.util.Map;

/**
 * Static block builds single-entry ViewEvent maps for field numbers 1 through 4; each is copied
 * and not stored.
 */
public final class ViewEncoderConfig implements ObjectEncoder {
    public static final ViewEncoderConfig INSTANCE = new ViewEncoderConfig();

    static {
        Map taskMap = ObjectUtils.singletonViewEventMap(ViewEvent.class, new TaskListener(1, ResultSupplier.DEFAULT));
        ObjectUtils.copyMap(taskMap);
        Map taskMap2 = ObjectUtils.singletonViewEventMap(ViewEvent.class, new TaskListener(2, ResultSupplier.DEFAULT));
        ObjectUtils.copyMap(taskMap2);
        Map taskMap3 = ObjectUtils.singletonViewEventMap(ViewEvent.class, new TaskListener(3, ResultSupplier.DEFAULT));
        ObjectUtils.copyMap(taskMap3);
        Map taskMap4 = ObjectUtils.singletonViewEventMap(ViewEvent.class, new TaskListener(4, ResultSupplier.DEFAULT));
        ObjectUtils.copyMap(taskMap4);
    } 

    @Override
    public final void encode(Object obj, Object context) {
        // Throws for every obj; nothing is encoded.
        throw ObjectUtils.classCastError(obj);
    }
}
