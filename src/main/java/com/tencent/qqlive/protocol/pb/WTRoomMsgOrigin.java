/*
 * Converts a protobuf message holding one string (tag 1) and a repeated string list (tag 2) to and
 * from wire bytes using the Wire runtime. The Adapter sizes and writes the single string if it is
 * set, then each list element as its own tag-2 entry, then the preserved unknown bytes. On
 * reading, it appends each tag-2 string to the Builder's list in arrival order. The built message
 * stores the list returned by Internal.immutableCopyOf, and newBuilder gives the Builder a list
 * from Internal.copyOf. equals, hashCode and toString treat the list by its contents and order.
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
import java.util.List;

import okio.ByteString;

public final class WTRoomMsgOrigin extends Message<WTRoomMsgOrigin, WTRoomMsgOrigin.Builder> {
    public static final ProtoAdapter<WTRoomMsgOrigin> ADAPTER;
    public static final String DEFAULT_MSG_FROM_VUID = "";
    private static final long serialVersionUID = 0;
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String msg_from_vuid;
    @WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING", label = WireField.Label.REPEATED)
    public final List<String> msg_to_vuids;

    private static final class Adapter extends ProtoAdapter<WTRoomMsgOrigin> {
        @Override
        public int encodedSize(WTRoomMsgOrigin value) {
            return sizeOf(value);
        }

        @Override
        public void encode(ProtoWriter writer, WTRoomMsgOrigin value) throws IOException {
            writeTo(writer, value);
        }

        @Override
        public WTRoomMsgOrigin decode(ProtoReader reader) throws IOException {
            return readFrom(reader);
        }

        @Override
        public WTRoomMsgOrigin redact(WTRoomMsgOrigin value) {
            return copyWithoutUnknownFields(value);
        }

        Adapter() {
            super(FieldEncoding.LENGTH_DELIMITED, WTRoomMsgOrigin.class);
        }

        public int sizeOf(WTRoomMsgOrigin value) {
            // The repeated adapter adds one key, length and value entry per element. For ["a",
            // "bc"] that is (1+1+1) + (1+1+2) = 7 bytes, and an empty list adds 0.
            return (value.msg_from_vuid != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.msg_from_vuid) : 0) + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.msg_to_vuids) + value.unknownFields().size();
        }

        public void writeTo(ProtoWriter writer, WTRoomMsgOrigin value) throws IOException {
            if (value.msg_from_vuid != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.msg_from_vuid);
            }
            // Each element is written as its own tag-2 record in list order. An empty list writes
            // nothing, so it decodes back as an empty list.
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.msg_to_vuids);
            writer.writeBytes(value.unknownFields());
        }

        public WTRoomMsgOrigin readFrom(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            while (true) {
                int nextTag = reader.nextTag();
                if (nextTag == -1) {
                    reader.endMessage(token);
                    return builder.buildItem();
                }
                switch (nextTag) {
                    case 1:
                        builder.setMsgFromVuid(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 2:
                        // Each tag-2 occurrence appends one string, so order and duplicates from
                        // the wire are kept. This relies on the Builder's list starting out
                        // non-null and mutable.
                        builder.msgToVuids.add(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        // An unrecognised tag is read raw and kept, so it is re-emitted when the
                        // message is encoded.
                        builder.addUnknownField(nextTag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                        break;
                }
            }
        }

        public WTRoomMsgOrigin copyWithoutUnknownFields(WTRoomMsgOrigin value) {
            Builder builder = value.newBuilder();
            // The single string and the whole list are kept; only the unknown bytes are cleared.
            builder.clearUnknownFields();
            return builder.buildItem();
        }
    }

    public static final class Builder extends Message.Builder<WTRoomMsgOrigin, Builder> {
        /**
         * The builder uses camelCase names that map onto the message's msg_from_vuid and
         * msg_to_vuids.
         */
        public String msgFromVuid;
        /**
         * Starts as an empty mutable list so readFrom can append without a null check. Setting it
         * to null would make readFrom's add fail.
         */
        public List<String> msgToVuids = Internal.newMutableList();

        @Override
        public WTRoomMsgOrigin build() {
            return buildItem();
        }

        public Builder setMsgFromVuid(String msgFromVuid) {
            this.msgFromVuid = msgFromVuid;
            return this;
        }

        public WTRoomMsgOrigin buildItem() {
            return new WTRoomMsgOrigin(this.msgFromVuid, this.msgToVuids, super.buildUnknownFields());
        }
    }

    static {
        ADAPTER = new Adapter();
    }

    public WTRoomMsgOrigin(String msgFromVuid, List<String> msgToVuids) {
        this(msgFromVuid, msgToVuids, ByteString.EMPTY);
    }

    public WTRoomMsgOrigin(String msgFromVuid, List<String> msgToVuids, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.msg_from_vuid = msgFromVuid;
        this.msg_to_vuids = Internal.immutableCopyOf("msg_to_vuids", msgToVuids);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.msgFromVuid = this.msg_from_vuid;
        builder.msgToVuids = Internal.copyOf("msg_to_vuids", this.msg_to_vuids);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof WTRoomMsgOrigin)) {
            return false;
        }
        WTRoomMsgOrigin o = (WTRoomMsgOrigin) other;
        // List equality compares element by element in order, so the same strings in a different
        // order make two messages unequal.
        if (unknownFields().equals(o.unknownFields()) && Internal.equals(this.msg_from_vuid, o.msg_from_vuid) && this.msg_to_vuids.equals(o.msg_to_vuids)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // i starts at 0, so a null msg_from_vuid contributes 0 to the hash.
        int i = 0;
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        int hashCode = unknownFields().hashCode() * 37;
        if (this.msg_from_vuid != null) {
            i = this.msg_from_vuid.hashCode();
        }
        // Combines unknown fields, msg_from_vuid and the list hash with the factor 37, covering
        // the same three parts that equals compares. An empty list still contributes its own hash.
        result = ((hashCode + i) * 37) + this.msg_to_vuids.hashCode();
        this.hashCode = result;
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.msg_from_vuid != null) {
            builder.append(", msg_from_vuid=").append(this.msg_from_vuid);
        }
        // An empty list is left out. For example, "u1" with ["u2", "u3"] gives
        // WTRoomMsgOrigin{msg_from_vuid=u1, msg_to_vuids=[u2, u3]}, and with nothing set the
        // result is WTRoomMsgOrigin{}.
        if (!this.msg_to_vuids.isEmpty()) {
            builder.append(", msg_to_vuids=").append(this.msg_to_vuids);
        }
        return builder.replace(0, 2, "WTRoomMsgOrigin{").append('}').toString();
    }
}
