/*
 * Carries the data for one share action (texts, links, image sources, a type, display flags and
 * extra strings) and moves it between components as an Android Parcelable. writeToParcel and the
 * CREATOR's readContent handle the fields in one fixed order, and the two must stay in step: a
 * field added or moved on one side has to be matched on the other. The constructor fills most
 * string fields with empty strings and sets an empty image list, the Default type, enabled true
 * and a default icon. clone goes through copyContent, which builds a new instance field by field.
 */
package com.tencent.qqlive.share;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.submarine.R;

import java.util.ArrayList;

public class ShareContent implements Parcelable, Cloneable {
   private ShareContent.ShareContentType shareType;
   private boolean showDialog;
   private boolean enabled;
   private String title;
   private String text;
   private String targetUrl;
   private String thumbUrl;
   private String previewUrl;
   private String imageUrl;
   private ArrayList<Object> imageList;
   private String webUrl;
   private String shareId;
   private String extra;
   private int iconRes;
   private Bitmap bitmap;
   private String miniProgramPath;
   private long duration;
   private String extraJson;
   private String summaryTag;
   private float rating;
   public static final Creator<ShareContent> CREATOR = new Creator<ShareContent>() {
      public ShareContent createFromParcel(Parcel parcel) {
         return this.readContent(parcel);
      }

      public ShareContent[] newArray(int size) {
         return this.newContentArray(size);
      }

      // Reads in exactly the order writeToParcel writes: the strings and the image list, then
      // type, icon, bitmap, two int flags, path, duration, two strings and rating; any mismatch
      // shifts every later value.
      public ShareContent readContent(Parcel parcel) {
         ClassLoader classLoader = ShareContent.class.getClassLoader();
         ShareContent content = new ShareContent();
         content.setTitle(parcel.readString());
         content.setText(parcel.readString());
         content.setTargetUrl(parcel.readString());
         content.setThumbUrl(parcel.readString());
         content.setPreviewUrl(parcel.readString());
         content.setImageUrl(parcel.readString());
         // The class loader of ShareContent resolves both the list elements and the bitmap.
         content.setImageList(parcel.readArrayList(classLoader));
         content.setWebUrl(parcel.readString());
         content.setShareId(parcel.readString());
         content.setExtra(parcel.readString());
         // A stored value that matches no type maps back to Default through fromInt rather than
         // failing.
         content.setShareType(ShareContent.ShareContentType.fromInt(parcel.readInt()));
         content.setIconRes(parcel.readInt());
         content.setBitmap((Bitmap)parcel.readParcelable(classLoader));
         // Booleans travel as ints, and only 1 reads back as true.
         content.setShowDialog(parcel.readInt() == 1);
         content.setEnabled(parcel.readInt() == 1);
         content.setMiniProgramPath(parcel.readString());
         content.setDuration(parcel.readLong());
         content.setExtraJson(parcel.readString());
         content.setSummaryTag(parcel.readString());
         content.setRating(parcel.readFloat());
         return content;
      }

      public ShareContent[] newContentArray(int size) {
         return new ShareContent[size];
      }
   };

   protected Object clone() throws CloneNotSupportedException {
      return this.copyContent();
   }

   public String getTitle() {
      return this.title;
   }

   public String getText() {
      return this.text;
   }

   public String getTargetUrl() {
      return this.targetUrl;
   }

   public String getImageUrl() {
      return this.imageUrl;
   }

   public String getWebUrl() {
      return this.webUrl;
   }

   public String getShareId() {
      return this.shareId;
   }

   public ShareContentType getShareType() {
      return this.shareType;
   }

   public int getIconRes() {
      return this.iconRes;
   }

   public boolean isShowDialog() {
      return this.showDialog;
   }

   public void setShowDialog(boolean showDialog) {
      this.showDialog = showDialog;
   }

   public void setIconRes(int iconRes) {
      this.iconRes = iconRes;
   }

   public void setBitmap(Bitmap bitmap) {
      this.bitmap = bitmap;
   }

   public void setShareType(ShareContentType shareType) {
      this.shareType = shareType;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public void setText(String text) {
      this.text = text;
   }

   public void setTargetUrl(String targetUrl) {
      this.targetUrl = targetUrl;
   }

   public void setThumbUrl(String thumbUrl) {
      this.thumbUrl = thumbUrl;
   }

   public void setPreviewUrl(String previewUrl) {
      this.previewUrl = previewUrl;
   }

   public void setImageUrl(String imageUrl) {
      this.imageUrl = imageUrl;
   }

   public void setImageList(ArrayList<Object> imageList) {
      this.imageList = imageList;
   }

   public void setWebUrl(String webUrl) {
      this.webUrl = webUrl;
   }

   public void setShareId(String shareId) {
      this.shareId = shareId;
   }

   public void setExtra(String extra) {
      this.extra = extra;
   }

   public void setMiniProgramPath(String miniProgramPath) {
      this.miniProgramPath = miniProgramPath;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public void setDuration(long duration) {
      this.duration = duration;
   }

   public void setExtraJson(String extraJson) {
      this.extraJson = extraJson;
   }

   public void setSummaryTag(String summaryTag) {
      this.summaryTag = summaryTag;
   }

   public void setRating(float rating) {
      this.rating = rating;
   }

   public int describeContents() {
      return 0;
   }

   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeString(this.title);
      parcel.writeString(this.text);
      parcel.writeString(this.targetUrl);
      parcel.writeString(this.thumbUrl);
      parcel.writeString(this.previewUrl);
      parcel.writeString(this.imageUrl);
      parcel.writeList(this.imageList);
      parcel.writeString(this.webUrl);
      parcel.writeString(this.shareId);
      parcel.writeString(this.extra);
      // shareType is written as its int value; the constructor sets it to Default, so it is
      // non-null unless a caller sets null.
      parcel.writeInt(this.shareType.getValue());
      parcel.writeInt(this.iconRes);
      parcel.writeParcelable(this.bitmap, 0);
      // Each flag is written as 1 or 0, which readContent turns back into a boolean by comparing
      // with 1.
      byte showDialogFlag;
      if(this.showDialog) {
         showDialogFlag = 1;
      } else {
         showDialogFlag = 0;
      }

      parcel.writeInt(showDialogFlag);
      byte enabledFlag;
      if(this.enabled) {
         enabledFlag = 1;
      } else {
         enabledFlag = 0;
      }

      parcel.writeInt(enabledFlag);
      parcel.writeString(this.miniProgramPath);
      parcel.writeLong(this.duration);
      parcel.writeString(this.extraJson);
      parcel.writeString(this.summaryTag);
      parcel.writeFloat(this.rating);
   }

   /**
    * Builds a new instance and copies each field by reference, so the copy shares the same image
    * list and bitmap objects as the original.
    */
   protected ShareContent copyContent() throws CloneNotSupportedException {
      super.clone();
      ShareContent content = new ShareContent();
      content.setTitle(this.title);
      content.setText(this.text);
      content.setTargetUrl(this.targetUrl);
      content.setThumbUrl(this.thumbUrl);
      content.setPreviewUrl(this.previewUrl);
      content.setImageUrl(this.imageUrl);
      // Same list object, so adding to the copy's image list also changes the original's.
      content.setImageList(this.imageList);
      content.setWebUrl(this.webUrl);
      content.setShareId(this.shareId);
      content.setExtra(this.extra);
      content.setShareType(this.shareType);
      content.setIconRes(this.iconRes);
      content.setBitmap(this.bitmap);
      content.setShowDialog(this.showDialog);
      content.setEnabled(this.enabled);
      content.setMiniProgramPath(this.miniProgramPath);
      content.setDuration(this.duration);
      content.setExtraJson(this.extraJson);
      content.setSummaryTag(this.summaryTag);
      content.setRating(this.rating);
      return content;
   }

   /**
    * Both the share id and the web URL must be non-empty; with the constructor's empty defaults a
    * fresh instance fails this check.
    */
   public boolean hasRequiredFields() {
      return !TextUtils.isEmpty(this.shareId) && !TextUtils.isEmpty(this.webUrl);
   }

   /**
    * miniProgramPath, extraJson, summaryTag and bitmap are left null here, and duration and rating
    * stay at zero.
    */
   public ShareContent() {
      this.shareType = ShareContent.ShareContentType.Default;
      this.showDialog = false;
      this.enabled = true;
      this.title = "";
      this.text = "";
      this.targetUrl = "";
      this.thumbUrl = "";
      this.previewUrl = "";
      this.imageUrl = "";
      this.imageList = new ArrayList<>();
      this.webUrl = "";
      this.shareId = "";
      this.extra = "";
      this.iconRes = R.drawable.icon;
   }

   /**
    * Ties each share type to the int stored in the parcel: Default is 0, Image 1, Emoji 2.
    */
   public static enum ShareContentType {
      Default(0),
      Image(1),
      Emoji(2);

      private final int value;

      private ShareContentType(int value) {
         this.value = value;
      }

      public int getValue() {
         return this.value;
      }

      /**
       * Linear scan over the constants; a value with no match, such as 5, falls back to Default
       * instead of returning null.
       */
      public static ShareContent.ShareContentType fromInt(int value) {
         ShareContent.ShareContentType[] types = values();
         int count = types.length;

         for(int index = 0; index < count; ++index) {
            ShareContent.ShareContentType type = types[index];
            if(type.getValue() == value) {
               return type;
            }
         }

         return Default;
      }
   }
}
