/*
 * Converts a protobuf message of five optional strings, tags 1 to 5, to and from wire bytes using
 * the Wire runtime. For writing and sizing, the nested Adapter walks the fields in tag order,
 * skips nulls, and finishes with the preserved unknown bytes. For reading, it fills a Builder tag
 * by tag and builds the immutable message when the input ends. newBuilder copies every field back
 * into a Builder, which is how redact and other edits produce new instances. equals, hashCode and
 * toString each cover the same five fields plus the unknown fields.
 */
package com.tencent.qqlive.protocol.pb;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireField;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class LiveInteractiveTipsItem extends Message<LiveInteractiveTipsItem, LiveInteractiveTipsItem.Builder> {
    public static final ProtoAdapter<LiveInteractiveTipsItem> ADAPTER;
    public static final String DEFAULT_BUTTON_TITLE = "";
    public static final String DEFAULT_ICON = "";
    public static final String DEFAULT_JUMP_URL = "";
    public static final String DEFAULT_SUBTITLE = "";
    public static final String DEFAULT_TITLE = "";
    private static final long serialVersionUID = 0;
    /**
     * The fields are declared in a different order from their tags. Wire order comes from the
     * adapter's tag-ordered writes, not from this declaration order.
     */
    @WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String button_title;
    @WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String jump_url;
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String icon;
    @WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String subtitle;
    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String title;

    private static final class Adapter extends ProtoAdapter<LiveInteractiveTipsItem> {
        @Override
        public int encodedSize(LiveInteractiveTipsItem value) {
            return sizeOf(value);
        }

        @Override
        public void encode(ProtoWriter writer, LiveInteractiveTipsItem value) throws IOException {
            writeTo(writer, value);
        }

        @Override
        public LiveInteractiveTipsItem decode(ProtoReader reader) throws IOException {
            return readFrom(reader);
        }

        @Override
        public LiveInteractiveTipsItem redact(LiveInteractiveTipsItem value) {
            return copyWithoutUnknownFields(value);
        }

        Adapter() {
            // LENGTH_DELIMITED because, when nested, this message is written as a length prefix
            // followed by its bytes.
            super(FieldEncoding.LENGTH_DELIMITED, LiveInteractiveTipsItem.class);
        }

        public int sizeOf(LiveInteractiveTipsItem value) {
            int i = 0;
            ProtoAdapter protoAdapter = ProtoAdapter.STRING;
            // Each non-null string costs its key, its length and its UTF-8 bytes; for example,
            // title "Hi" under tag 2 costs 1 + 1 + 2 = 4. Null fields add 0, matching the fields
            // writeTo skips.
            int encodedSizeWithTag = ((((value.icon != null ? protoAdapter.encodedSizeWithTag(1, value.icon) : 0) + (value.title != null ? protoAdapter.encodedSizeWithTag(2, value.title) : 0)) + (value.subtitle != null ? protoAdapter.encodedSizeWithTag(3, value.subtitle) : 0)) + (value.button_title != null ? protoAdapter.encodedSizeWithTag(4, value.button_title) : 0)) + (value.jump_url != null ? protoAdapter.encodedSizeWithTag(5, value.jump_url) : 0);
            int encodedSize = value.unknownFields().size();
            // Adds the size of the preserved unknown bytes. When there are none, i stays 0, so the
            // sum is the same either way.
            if (encodedSize != 0) {
                i = encodedSize;
            }
            return i + encodedSizeWithTag;
        }

        public void writeTo(ProtoWriter writer, LiveInteractiveTipsItem value) throws IOException {
            // Writes run in ascending tag order, 1 to 5, the same order sizeOf counts and
            // readFrom's switch lists. Null fields are left off the wire entirely, so they decode
            // back as null.
            if (value.icon != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.icon);
            }
            if (value.title != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.title);
            }
            if (value.subtitle != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.subtitle);
            }
            if (value.button_title != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.button_title);
            }
            if (value.jump_url != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 5, value.jump_url);
            }
            // Unknown bytes go after the known fields so that a round trip keeps them.
            writer.writeBytes(value.unknownFields());
        }

        public LiveInteractiveTipsItem readFrom(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            while (true) {
                int nextTag = reader.nextTag();
                // -1 marks the end of this message's bytes. The token from beginMessage closes
                // this nested read.
                if (nextTag == -1) {
                    reader.endMessage(token);
                    return builder.buildItem();
                }
                switch (nextTag) {
                    // Each case overwrites the builder's value, so when a tag appears twice the
                    // last string read is kept.
                    case 1:
                        builder.setIcon(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 2:
                        builder.setTitle(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 3:
                        builder.setSubtitle(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 4:
                        builder.setButtonTitle(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 5:
                        builder.setJumpUrl(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        // An unrecognised tag is read raw according to its encoding and kept in
                        // the builder, so it is written back out later.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(nextTag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                        break;
                }
            }
        }

        public LiveInteractiveTipsItem copyWithoutUnknownFields(LiveInteractiveTipsItem value) {
            Builder builder = value.newBuilder();
            // All five strings are kept; only the unknown bytes are cleared.
            builder.clearUnknownFields();
            return builder.buildItem();
        }
    }

    /**
     * The builder's public fields use the same snake_case names as the message fields. Setters
     * return this for chaining, and any field left unset is null in the built message.
     */
    public static final class Builder extends Message.Builder<LiveInteractiveTipsItem, Builder> {
        public String button_title;
        public String icon;
        public String jump_url;
        public String title;
        public String subtitle;

        @Override
        public LiveInteractiveTipsItem build() {
            return buildItem();
        }

        public Builder setIcon(String icon) {
            this.icon = icon;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder setButtonTitle(String button_title) {
            this.button_title = button_title;
            return this;
        }

        public Builder setJumpUrl(String jump_url) {
            this.jump_url = jump_url;
            return this;
        }

        public LiveInteractiveTipsItem buildItem() {
            // The arguments go in constructor order (icon, title, subtitle, button_title,
            // jump_url), not in field declaration order. Swapping two of them would silently mix
            // up strings of the same type.
            return new LiveInteractiveTipsItem(this.icon, this.title, this.subtitle, this.button_title, this.jump_url, super.buildUnknownFields());
        }
    }

    static {
        ADAPTER = new Adapter();
    }

    public LiveInteractiveTipsItem(String icon, String title, String subtitle, String button_title, String jump_url) {
        // Builds a message that carries no unknown fields.
        this(icon, title, subtitle, button_title, jump_url, ByteString.EMPTY);
    }

    public LiveInteractiveTipsItem(String icon, String title, String subtitle, String button_title, String jump_url, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
        this.button_title = button_title;
        this.jump_url = jump_url;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.icon = this.icon;
        builder.title = this.title;
        builder.subtitle = this.subtitle;
        builder.button_title = this.button_title;
        builder.jump_url = this.jump_url;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof LiveInteractiveTipsItem)) {
            return false;
        }
        LiveInteractiveTipsItem o = (LiveInteractiveTipsItem) other;
        // All five strings and the unknown bytes must match. Internal.equals treats two nulls as
        // equal.
        if (unknownFields().equals(o.unknownFields()) && Internal.equals(this.icon, o.icon) && Internal.equals(this.title, o.title) && Internal.equals(this.subtitle, o.subtitle) && Internal.equals(this.button_title, o.button_title) && Internal.equals(this.jump_url, o.jump_url)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A cached non-zero hash is returned as is. A computed hash of 0 is recomputed on each
        // call.
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        int i;
        // Each step multiplies the running value by 37 and adds the next field's hash, using 0 for
        // null. The order is unknown fields, icon, title, subtitle, button_title, jump_url. Any
        // change here must keep covering exactly the fields that equals compares.
        int hashCode = unknownFields().hashCode() * 37;
        if (this.icon != null) {
            i = this.icon.hashCode();
        } else {
            i = 0;
        }
        hashCode = (hashCode + i) * 37;
        if (this.title != null) {
            i = this.title.hashCode();
        } else {
            i = 0;
        }
        hashCode = (hashCode + i) * 37;
        if (this.subtitle != null) {
            i = this.subtitle.hashCode();
        } else {
            i = 0;
        }
        hashCode = (hashCode + i) * 37;
        if (this.button_title != null) {
            i = this.button_title.hashCode();
        } else {
            i = 0;
        }
        i = ((hashCode + i) * 37) + (this.jump_url != null ? this.jump_url.hashCode() : 0);
        // Stores the result in the inherited cache field for later calls.
        this.hashCode = i;
        return i;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.icon != null) {
            builder.append(", icon=").append(this.icon);
        }
        if (this.title != null) {
            builder.append(", title=").append(this.title);
        }
        if (this.subtitle != null) {
            builder.append(", subtitle=").append(this.subtitle);
        }
        if (this.button_title != null) {
            builder.append(", button_title=").append(this.button_title);
        }
        if (this.jump_url != null) {
            builder.append(", jump_url=").append(this.jump_url);
        }
        // Null fields are left out rather than printed as null. For example, title "T" and
        // jump_url "u" with the rest null gives LiveInteractiveTipsItem{title=T, jump_url=u}. With
        // nothing set, the empty builder becomes LiveInteractiveTipsItem{}.
        return builder.replace(0, 2, "LiveInteractiveTipsItem{").append('}').toString();
    }
}
