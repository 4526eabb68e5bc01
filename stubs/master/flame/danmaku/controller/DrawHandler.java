// Stand-in for the danmaku library's DrawHandler (not served here): only its Callback interface is used.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {

    public interface Callback {
        void prepared();

        void danmakuShown(BaseDanmaku danmaku);

        void updateTimer(DanmakuTimer timer);

        void drawingFinished();
    }
}
