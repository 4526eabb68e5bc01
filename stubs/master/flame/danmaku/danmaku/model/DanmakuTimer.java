// Stand-in for the danmaku library's DanmakuTimer (not served here): used only as a parameter type.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
}
