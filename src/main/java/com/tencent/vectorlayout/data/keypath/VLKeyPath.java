package com.tencent.vectorlayout.data.keypath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An absolute path into a card's data, e.g. "list.2.title": object keys and array indexes.
 */
public final class VLKeyPath {
    private final List<String> mSegments;

    public VLKeyPath(String path) {
        this(parse(path).mSegments);
    }

    private VLKeyPath(List<String> segments) {
        mSegments = Collections.unmodifiableList(segments);
    }

    /** Parses "a.b[1].c" or "a.b.1.c". */
    public static VLKeyPath parse(String token) {
        List<String> segments = new ArrayList<>();
        for (String part : token.replace("[", ".").replace("]", "").split("\\.")) {
            if (!part.trim().isEmpty()) {
                segments.add(part.trim());
            }
        }
        return new VLKeyPath(segments);
    }

    public List<String> getSegments() {
        return mSegments;
    }

    /** This path followed by the given segments. */
    public VLKeyPath append(List<String> segments) {
        List<String> all = new ArrayList<>(mSegments);
        all.addAll(segments);
        return new VLKeyPath(all);
    }

    /** True when one path lies on the other (a change at either touches the other). */
    public boolean overlaps(VLKeyPath other) {
        int n = Math.min(mSegments.size(), other.mSegments.size());
        return mSegments.subList(0, n).equals(other.mSegments.subList(0, n));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VLKeyPath && ((VLKeyPath) o).mSegments.equals(mSegments);
    }

    @Override
    public int hashCode() {
        return mSegments.hashCode();
    }

    @Override
    public String toString() {
        return String.join(".", mSegments);
    }
}
