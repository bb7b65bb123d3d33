/*
 * Converts a protobuf message holding a single string (tag 1) to and from its wire bytes using the
 * Wire runtime. Adapter is the only codec. Encoding and sizing handle url and then append the
 * preserved unknown-field bytes. Decoding reads tags into a Builder and builds an immutable item,
 * and redact rebuilds the item through newBuilder with the unknown fields cleared. A null url is
 * treated as absent everywhere: it is not written, it adds no size, it is not printed, and it
 * hashes as 0.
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

public final class LiveInteractiveH5Item extends Message<LiveInteractiveH5Item, LiveInteractiveH5Item.Builder> {
    /**
     * Assigned in the static block. Every constructor passes it to the superclass, so all
     * instances encode through the same Adapter.
     */
    public static final ProtoAdapter<LiveInteractiveH5Item> ADAPTER;
    public static final String DEFAULT_URL = "";
    private static final long serialVersionUID = 0;
    @WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    public final String url;

    private static final class Adapter extends ProtoAdapter<LiveInteractiveH5Item> {
        @Override
        public int encodedSize(LiveInteractiveH5Item value) {
            return sizeOf(value);
        }

        @Override
        public void encode(ProtoWriter writer, LiveInteractiveH5Item value) throws IOException {
            writeTo(writer, value);
        }

        @Override
        public LiveInteractiveH5Item decode(ProtoReader reader) throws IOException {
            return readFrom(reader);
        }

        @Override
        public LiveInteractiveH5Item redact(LiveInteractiveH5Item value) {
            return copyWithoutUnknownFields(value);
        }

        Adapter() {
            // LENGTH_DELIMITED because an embedded message is written as a length prefix followed
            // by its bytes.
            super(FieldEncoding.LENGTH_DELIMITED, LiveInteractiveH5Item.class);
        }

        public int sizeOf(LiveInteractiveH5Item value) {
            // A null url adds 0, matching writeTo, which skips it. For url "abc" the cost is 1 key
            // byte, 1 length byte and 3 data bytes, 5 in all, plus any unknown-field bytes.
            return (value.url != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.url) : 0) + value.unknownFields().size();
        }

        public void writeTo(ProtoWriter writer, LiveInteractiveH5Item value) throws IOException {
            if (value.url != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.url);
            }
            // The unknown bytes are written after the known field, so tags this class does not
            // know survive a decode-then-encode round trip.
            writer.writeBytes(value.unknownFields());
        }

        public LiveInteractiveH5Item readFrom(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            while (true) {
                int nextTag = reader.nextTag();
                // nextTag returns -1 once this message's bytes are used up. endMessage must
                // receive the token from beginMessage so the reader returns to the enclosing
                // scope.
                if (nextTag == -1) {
                    reader.endMessage(token);
                    return builder.buildItem();
                }
                switch (nextTag) {
                    case 1:
                        // A repeated tag 1 replaces the earlier value, so the last occurrence read
                        // wins.
                        builder.setUrl(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        // Any other tag is decoded raw according to its wire encoding and kept in
                        // the builder rather than dropped, so writeTo emits it again.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(nextTag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                        break;
                }
            }
        }

        public LiveInteractiveH5Item copyWithoutUnknownFields(LiveInteractiveH5Item value) {
            Builder builder = value.newBuilder();
            // Only the unknown fields are stripped. url is kept, because no field here is marked
            // as redacted.
            builder.clearUnknownFields();
            return builder.buildItem();
        }
    }

    public static final class Builder extends Message.Builder<LiveInteractiveH5Item, Builder> {
        public String url;

        @Override
        public LiveInteractiveH5Item build() {
            return buildItem();
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public LiveInteractiveH5Item buildItem() {
            // buildUnknownFields turns the bytes the builder collected into the ByteString the
            // message stores.
            return new LiveInteractiveH5Item(this.url, super.buildUnknownFields());
        }
    }

    static {
        ADAPTER = new Adapter();
    }

    public LiveInteractiveH5Item(String url) {
        this(url, ByteString.EMPTY);
    }

    public LiveInteractiveH5Item(String url, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.url = url;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.url = this.url;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof LiveInteractiveH5Item)) {
            return false;
        }
        LiveInteractiveH5Item o = (LiveInteractiveH5Item) other;
        // Unknown fields count toward equality, so two items with the same url but different
        // preserved extras are not equal.
        if (unknownFields().equals(o.unknownFields()) && Internal.equals(this.url, o.url)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, where 0 means not yet computed. A
        // hash that really is 0 is simply recomputed on every call.
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        result = (unknownFields().hashCode() * 37) + (this.url != null ? this.url.hashCode() : 0);
        this.hashCode = result;
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.url != null) {
            builder.append(", url=").append(this.url);
        }
        // Each field is appended with a leading ", ", and the first two characters are then
        // replaced by the prefix. With url "a" this gives LiveInteractiveH5Item{url=a}. With url
        // null the builder is empty, replace clamps its end to 0, and the result is
        // LiveInteractiveH5Item{}.
        return builder.replace(0, 2, "LiveInteractiveH5Item{").append('}').toString();
    }
}
