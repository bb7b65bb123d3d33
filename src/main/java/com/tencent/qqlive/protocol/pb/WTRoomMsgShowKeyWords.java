/*
 * Holds a list of keyword strings as an immutable protobuf message and converts it to and from the
 * wire format through the Wire library. The nested adapter writes each string under field tag 1,
 * followed by any preserved unknown bytes. It reads them back by appending every tag-1 string into
 * a Builder, and keeps other tags as unknown fields so re-encoding does not lose them. The Builder
 * owns a mutable list while the message stores an immutable copy, and newBuilder copies back into
 * a fresh mutable list so builder edits never reach an existing message.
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

public final class WTRoomMsgShowKeyWords extends Message<WTRoomMsgShowKeyWords, WTRoomMsgShowKeyWords.Builder> {
   private static final long serialVersionUID = 0L;
   public static final ProtoAdapter<WTRoomMsgShowKeyWords> ADAPTER = new WTRoomMsgShowKeyWords.WTRoomMsgShowKeyWordsAdapter();
   /**
    * Repeated field with tag 1; an empty list encodes to no bytes for this field.
    */
   @WireField(
      tag = 1,
      adapter = "com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REPEATED
   )
   public final List<String> key_word_texts;

   public WTRoomMsgShowKeyWords(List<String> keyWordTexts) {
      this(keyWordTexts, ByteString.EMPTY);
   }

   public WTRoomMsgShowKeyWords(List<String> keyWordTexts, ByteString unknownFields) {
      super(ADAPTER, unknownFields);
      // Stored as an immutable copy, so later changes to the builder's or caller's list do not
      // alter this message.
      this.key_word_texts = Internal.immutableCopyOf("key_word_texts", keyWordTexts);
   }

   public Builder newBuilder() {
      WTRoomMsgShowKeyWords.Builder builder = new WTRoomMsgShowKeyWords.Builder();
      builder.keyWordTexts = Internal.copyOf("key_word_texts", this.key_word_texts);
      builder.addUnknownFields(this.unknownFields());
      return builder;
   }

   public boolean equals(Object other) {
      boolean result = true;
      if(other == this) {
         return true;
      } else if(!(other instanceof WTRoomMsgShowKeyWords)) {
         return false;
      } else {
         WTRoomMsgShowKeyWords words = (WTRoomMsgShowKeyWords)other;
         // Unknown fields take part in equality, so two messages with the same key words but
         // different preserved unknown bytes are not equal.
         if(!this.unknownFields().equals(words.unknownFields()) || !this.key_word_texts.equals(words.key_word_texts)) {
            result = false;
         }

         return result;
      }
   }

   public int hashCode() {
      // The inherited hashCode field caches the result, with 0 meaning not yet computed; for an
      // unknown-fields hash h and a list hash k the value is k + 37 * h.
      int result = this.hashCode;
      if(result == 0) {
         result = this.unknownFields().hashCode();
         result = this.key_word_texts.hashCode() + result * 37;
         this.hashCode = result;
      }

      return result;
   }

   public String toString() {
      StringBuilder builder = new StringBuilder();
      if(!this.key_word_texts.isEmpty()) {
         builder.append(", key_word_texts=");
         builder.append(this.key_word_texts);
      }

      // Each appended part starts with ", ", so replacing the first two characters swaps that
      // separator for the class prefix; with an empty list the builder is empty, replace clamps
      // its end to the length, and the result is "WTRoomMsgShowKeyWords{}".
      StringBuilder replaced = builder.replace(0, 2, "WTRoomMsgShowKeyWords{");
      replaced.append('}');
      return replaced.toString();
   }

   private static final class WTRoomMsgShowKeyWordsAdapter extends ProtoAdapter {
      WTRoomMsgShowKeyWordsAdapter() {
         super(FieldEncoding.LENGTH_DELIMITED, WTRoomMsgShowKeyWords.class);
      }

      @Override
      public Object decode(ProtoReader reader) throws IOException {
         return this.decodeMessage(reader);
      }

      @Override
      public void encode(ProtoWriter writer, Object value) throws IOException {
         this.encodeMessage(writer, (WTRoomMsgShowKeyWords) value);
      }

      @Override
      public int encodedSize(Object value) {
         return this.sizeOf((WTRoomMsgShowKeyWords) value);
      }

      @Override
      public Object redact(Object value) {
         return this.redactedCopy((WTRoomMsgShowKeyWords) value);
      }

      public int sizeOf(WTRoomMsgShowKeyWords value) {
         // Size is the tagged length of every string plus the raw length of the preserved unknown
         // bytes, matching exactly what encodeMessage writes.
         return ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.key_word_texts) + value.unknownFields().size();
      }

      public void encodeMessage(ProtoWriter writer, WTRoomMsgShowKeyWords value) throws IOException {
         ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.key_word_texts);
         writer.writeBytes(value.unknownFields());
      }

      public WTRoomMsgShowKeyWords decodeMessage(ProtoReader reader) throws IOException {
         WTRoomMsgShowKeyWords.Builder builder = new WTRoomMsgShowKeyWords.Builder();
         long token = reader.beginMessage();

         while(true) {
            int tag = reader.nextTag();
            // nextTag returns -1 once the message's bytes are used up, and endMessage must get the
            // token from beginMessage before the message is built.
            if(tag == -1) {
               reader.endMessage(token);
               return builder.buildMessage();
            }

            if(tag != 1) {
               FieldEncoding fieldEncoding = reader.peekFieldEncoding();
               builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
            } else {
               // Each tag-1 occurrence appends one string, so wire order is kept and duplicates
               // stay.
               builder.keyWordTexts.add(ProtoAdapter.STRING.decode(reader));
            }
         }
      }

      public WTRoomMsgShowKeyWords redactedCopy(WTRoomMsgShowKeyWords value) {
         WTRoomMsgShowKeyWords.Builder builder = value.newBuilder();
         // No field is marked for redaction, so redacting only drops the unknown fields.
         builder.clearUnknownFields();
         return builder.buildMessage();
      }
   }

   public static final class Builder extends Message.Builder<WTRoomMsgShowKeyWords, Builder> {
      public List<String> keyWordTexts = Internal.newMutableList();

      public WTRoomMsgShowKeyWords buildMessage() {
         return new WTRoomMsgShowKeyWords(this.keyWordTexts, super.buildUnknownFields());
      }

      @Override
      public WTRoomMsgShowKeyWords build() {
         return this.buildMessage();
      }
   }
}
