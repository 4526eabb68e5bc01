/*
 * Builds a LessonInfo from an index.xml stream with the DOM parser. Pages or media placed directly
 * under the root form one story, and each story child forms another. Every attribute goes through
 * attr, num or bool, which supply a default or throw when a required one is missing or malformed,
 * so a bad file gives an exception and never a partial lesson. Times are kept in seconds, as
 * written.
 */
package com.quavivik.ocs;

import com.quavivik.ocs.player.djinni.LessonInfo;
import com.quavivik.ocs.player.djinni.MediaType;
import com.quavivik.ocs.player.djinni.OptionInfo;
import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.player.djinni.PrimaryRes;
import com.quavivik.ocs.player.djinni.PrimaryResController;
import com.quavivik.ocs.player.djinni.ScreenInfo;
import com.quavivik.ocs.player.djinni.StoryInfo;
import com.quavivik.ocs.player.djinni.StyleInfo;
import com.quavivik.ocs.player.djinni.TimerElementInfo;
import com.quavivik.ocs.player.djinni.XmlVersion;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/** Reads a lesson's index.xml (README, "Courseware format"); any fault throws. */
final class LessonXmlParser {
    /**
     * Id of the story made from pages and media placed directly under the root.
     */
    static final String DEFAULT_STORY = "main";

    private LessonXmlParser() {
    }

    static LessonInfo parse(InputStream in, String mediaPath, String classId, XmlVersion version)
            throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Entity references are kept as nodes rather than replaced by their text.
        factory.setExpandEntityReferences(false);
        Element root = factory.newDocumentBuilder().parse(in).getDocumentElement();
        if (!"lesson".equals(root.getTagName())) {
            throw new IllegalArgumentException("root is not <lesson>");
        }
        LinkedHashMap<String, StoryInfo> stories = new LinkedHashMap<>();
        ArrayList<String> fonts = new ArrayList<>();
        double duration = 0;
        // That story exists only when the root itself holds a page or media element; a lesson made
        // only of story elements has none.
        if (!children(root, "page").isEmpty() || !children(root, "media").isEmpty()) {
            duration = putStory(stories, DEFAULT_STORY, root);
        }
        for (Element story : children(root, "story")) {
            // The lesson duration is the latest end over all stories: a root story ending at 30.0
            // and a story ending at 45.5 give 45.5. A story without an id throws, and so does a
            // repeated id, including a second "main".
            duration = Math.max(duration, putStory(stories, attr(story, "id", null), story));
        }
        for (Element font : children(root, "font")) {
            fonts.add(attr(font, "src", null));
        }
        if (stories.isEmpty()) {
            throw new IllegalArgumentException("no story");
        }
        // With no start attribute the first story added is used; LinkedHashMap keeps insertion
        // order, so that is "main" when it exists.
        String start = attr(root, "start", stories.keySet().iterator().next());
        if (!stories.containsKey(start)) {
            throw new IllegalArgumentException("no story " + start);
        }
        // playPause defaults to true, so only an explicit false sets the disabled bit:
        // trial="true" with playPause="false" gives FLAG_TRIAL | FLAG_PLAY_PAUSE_DISABLED.
        int flags = (bool(root, "trial", false) ? LessonInfo.FLAG_TRIAL : 0)
                | (bool(root, "hideContinueDialog", false) ? LessonInfo.FLAG_HIDE_CONTINUE_DIALOG : 0)
                | (bool(root, "playPause", true) ? 0 : LessonInfo.FLAG_PLAY_PAUSE_DISABLED);
        // A style is made only when width is given; height then defaults to 0.
        StyleInfo style = root.hasAttribute("width")
                ? new StyleInfo(num(root, "width", 0), num(root, "height", 0)) : null;
        // type, upper-cased, must name a MediaType constant ("ocs5" gives OCS5), or valueOf
        // throws. The stories go in as a HashMap copy, so their order is not kept. versionName is
        // read as a number: "1.2" gives 1.2, while "1.2.3" throws.
        return new LessonInfo(classId, attr(root, "id", ""), attr(root, "name", ""), mediaPath,
                duration, MediaType.valueOf(attr(root, "type", "ocs5").toUpperCase()), flags, style,
                version, start, new HashMap<>(stories), fonts, null, null,
                null, null, null, num(root, "versionCode", 0), num(root, "versionName", 0));
    }

    /** Adds the story and returns the end of its last page. */
    private static double putStory(HashMap<String, StoryInfo> stories, String id, Element story) {
        if (stories.containsKey(id)) {
            throw new IllegalArgumentException("story " + id + " twice");
        }
        ArrayList<PrimaryRes> media = new ArrayList<>();
        for (Element m : children(story, "media")) {
            ArrayList<PrimaryResController> shows = new ArrayList<>();
            for (Element show : children(m, "show")) {
                // A show element needs both start and end; visible defaults to true and fullscreen
                // to false.
                shows.add(new PrimaryResController(num(show, "start", null), num(show, "end", null),
                        bool(show, "visible", true), bool(show, "fullscreen", false)));
            }
            // Every media element needs a src; its type defaults to audio.
            media.add(new PrimaryRes(attr(m, "src", null),
                    MediaType.valueOf(attr(m, "type", "audio").toUpperCase()), shows));
        }
        ArrayList<PageInfo> pages = new ArrayList<>();
        // Page starts may never go back: pages (0,10) then (10,20) pass, but a page starting at 5
        // after one starting at 10 throws. A page also throws when its end is before its start or
        // its pause is anything but "", "question" or "widget".
        double lastStart = 0;
        for (Element p : children(story, "page")) {
            double start = num(p, "start", null);
            double end = num(p, "end", null);
            String pause = attr(p, "pause", "");
            if (end < start || start < lastStart
                    || !(pause.isEmpty() || "question".equals(pause) || "widget".equals(pause))) {
                throw new IllegalArgumentException("bad page " + pages.size() + " of story " + id);
            }
            lastStart = start;
            ArrayList<TimerElementInfo> timers = new ArrayList<>();
            for (Element t : children(p, "timer")) {
                timers.add(new TimerElementInfo(num(t, "stop", null), num(t, "countDown", null),
                        bool(t, "autoPlay", false)));
            }
            ArrayList<OptionInfo> options = new ArrayList<>();
            for (Element o : children(p, "option")) {
                options.add(new OptionInfo(attr(o, "text", null), bool(o, "correct", true)));
            }
            // A page without an id gets the story id and its index, so the third page of the root
            // story is "main-2"; pauseAt defaults to the page's own start.
            pages.add(new PageInfo(attr(p, "id", id + "-" + pages.size()), attr(p, "title", ""),
                    start, end, pause, num(p, "pauseAt", start), bool(p, "summary", false),
                    bool(p, "pip", true), bool(p, "hidePip", false),
                    p.hasAttribute("screen") ? new ScreenInfo(p.getAttribute("screen")) : null,
                    bool(p, "forward", true), bool(p, "backward", true), bool(p, "noSkip", false),
                    bool(p, "widgets", false), timers, options));
        }
        stories.put(id, new StoryInfo(id, pages, media));
        // The end of the last page in document order, not the largest end of any page; 0 for a
        // story with no pages.
        return pages.isEmpty() ? 0 : pages.get(pages.size() - 1).getEndTime();
    }

    /**
     * Only direct children with exactly this tag; deeper matches are ignored.
     */
    private static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n instanceof Element && tag.equals(((Element) n).getTagName())) {
                list.add((Element) n);
            }
        }
        return list;
    }

    /** The attribute's value; a missing one gives def, or throws when def is null. */
    private static String attr(Element e, String name, String def) {
        if (e.hasAttribute(name)) {
            return e.getAttribute(name);
        }
        if (def == null) {
            throw new IllegalArgumentException("<" + e.getTagName() + "> needs " + name);
        }
        return def;
    }

    private static double num(Element e, String name, Number def) {
        // A numeric default is turned into text and parsed again; a missing attribute with a null
        // default throws.
        String v = attr(e, name, def == null ? null : String.valueOf(def));
        double d = Double.parseDouble(v);
        // Double.parseDouble accepts "NaN" and "Infinity", so they are rejected here; text that is
        // not a number throws from parseDouble itself.
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            throw new NumberFormatException(name + "=" + v);
        }
        return d;
    }

    private static boolean bool(Element e, String name, boolean def) {
        String v = attr(e, name, String.valueOf(def));
        // Only the lowercase words are accepted: "True", "1" or "yes" throw.
        if (!"true".equals(v) && !"false".equals(v)) {
            throw new IllegalArgumentException(name + "=" + v);
        }
        return "true".equals(v);
    }
}
