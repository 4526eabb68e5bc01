// Stand-in for the danmaku library's BaseDanmaku (not served here): used only as a parameter type.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
}
