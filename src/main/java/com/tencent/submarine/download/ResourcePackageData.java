/*
 * Immutable description of one downloadable resource package, created only through its Builder.
 * Besides the fields copied from the builder, the constructor derives the archive name from the
 * last path segment of the url and a directory name from that archive name without its extension.
 */
package com.tencent.submarine.download;

/**
 * 资源包对应的文件信息
 */
public class ResourcePackageData {
    private String name;
    private String version;
    private String url;
    private String md5;
    private String bid;
    private String zipName;
    private String dirName;

    private ResourcePackageData(Builder builder) {
        this.name = builder.mName;
        this.version = builder.mVersion;
        this.url = builder.mUrl;
        this.md5 = builder.mMd5;
        this.bid = builder.mBid;
        // Order matters: getFileDirName reads zipName, so zipName must be set first. For url
        // "a/b/pkg.zip", zipName becomes "pkg.zip" and dirName "/pkg/".
        this.zipName = getFileName();
        this.dirName = getFileDirName();
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public String getBid() {
        return bid;
    }

    public String getZipName() {
        return zipName;
    }

    public String getDirName() {
        return dirName;
    }

    /**
     * Returns everything after the last '/', or the whole url when it has no '/'; a null url gives
     * "".
     */
    private String getFileName() {
        if (url == null) {
            return "";
        }
        String fileName = url;
        if (fileName.lastIndexOf('/') != -1) {
            fileName = url.substring(fileName.lastIndexOf('/') + 1);
        }
        return fileName;
    }

    /**
     * Strips from the last '.' onward and wraps the rest in slashes; an empty zipName gives "//",
     * and "pkg.v2.zip" gives "/pkg.v2/".
     */
    private String getFileDirName() {
        if (zipName == null) {
            return "/";
        }
        String dirName = zipName;
        if (dirName.lastIndexOf('.') != -1) {
            dirName = dirName.substring(0, dirName.lastIndexOf('.'));
        }
        return "/" + dirName + "/";
    }

    @Override
    public String toString() {
        return "ResourcePackageData{"
                + "name='" + name + '\''
                + ", version='" + version + '\''
                + ", url='" + url + '\''
                + ", md5='" + md5 + '\''
                + ", bid='" + bid + '\''
                + ", zipName='" + zipName + '\''
                + ", dirName='" + dirName + '\''
                + '}';
    }

    public static class Builder {
        /**
         * All fields default to "", so fields left unset are empty strings, but a setter called
         * with null stores null.
         */
        private String mName = "";
        private String mVersion = "";
        private String mUrl = "";
        private String mMd5 = "";
        private String mBid = "";

        public Builder setName(String name) {
            this.mName = name;
            return this;
        }

        public Builder setVersion(String version) {
            this.mVersion = version;
            return this;
        }

        public Builder setUrl(String url) {
            this.mUrl = url;
            return this;
        }

        public Builder setMd5(String md5) {
            this.mMd5 = md5;
            return this;
        }

        public Builder setBid(String bid) {
            this.mBid = bid;
            return this;
        }

        public ResourcePackageData build() {
            return new ResourcePackageData(this);
        }
    }

}
