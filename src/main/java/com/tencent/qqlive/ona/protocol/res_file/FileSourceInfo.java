/*
 * Describes the requester of resource files as a JCE struct: a system id at tag 0 and a
 * string-to-string map at tag 1. The map is written only when non-null and is read back as
 * optional.
 */
package com.tencent.qqlive.ona.protocol.res_file;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

/**
 * Who asks for resources: the asking system's id and its particulars.
 */
public final class FileSourceInfo extends JceStruct {
    /**
     * Sample map for readFrom; its single entry tells the JCE reader to decode both keys and
     * values as strings.
     */
    static Map<String, String> cache_speciality = new HashMap<>();

    static {
        cache_speciality.put("", "");
    }

    public int systemId = 0;
    /**
     * Null by default, so a source info that carries only a system id writes just tag 0.
     */
    public Map<String, String> speciality = null;

    @Override
    public void writeTo(JceOutputStream os) {
        os.write(systemId, 0);
        if (speciality != null) {
            os.write(speciality, 1);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream is) {
        systemId = is.read(systemId, 0, false);
        speciality = (Map<String, String>) is.read(cache_speciality, 1, false);
    }
}
