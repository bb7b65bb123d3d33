package com.tencent.submarine.android.component.player.api.outer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * A video definition: the engine's name ({@code matchedName}, e.g. "hd"), a short display name and
 * a long one ("high  480P": the part after two spaces is the abbreviation the panels show).
 */
public class DefinitionBean implements Serializable {
    public static final DefinitionBean SD = new DefinitionBean("sd", "标清", "标清  270P");
    public static final DefinitionBean HD = new DefinitionBean("hd", "高清", "高清  480P");
    public static final DefinitionBean SHD = new DefinitionBean("shd", "超清", "超清  720P");
    public static final DefinitionBean BD = new DefinitionBean("fhd", "蓝光", "蓝光  1080P");

    private static final DefinitionBean[] KNOWN = {SD, HD, SHD, BD};

    private final String matchedName;
    private final String sName;
    private final String lName;

    public DefinitionBean(@NonNull String matchedName, String sName, String lName) {
        this.matchedName = matchedName;
        this.sName = sName;
        this.lName = lName;
    }

    /**
     * The definition whose engine name is {@code name}; a name the app does not know keeps itself
     * as display name. Null or empty gives SD.
     */
    @NonNull
    public static DefinitionBean fromNames(@Nullable String name) {
        if (name == null || name.trim().isEmpty()) {
            return SD;
        }
        String trimmed = name.trim();
        for (DefinitionBean bean : KNOWN) {
            if (bean.matchedName.equalsIgnoreCase(trimmed)) {
                return bean;
            }
        }
        return new DefinitionBean(trimmed, trimmed, trimmed);
    }

    public String getMatchedName() {
        return matchedName;
    }

    public String getsName() {
        return sName;
    }

    public String getlName() {
        return lName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DefinitionBean)) {
            return false;
        }
        return matchedName.equalsIgnoreCase(((DefinitionBean) o).matchedName);
    }

    @Override
    public int hashCode() {
        return matchedName.toLowerCase().hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return matchedName;
    }
}
