/*
 * Maps package kinds and zone codes to on-disk locations under a navigation data root. Downloaded
 * zips go under sdb/pkg and unpacked data under sdb/adata, with one subfolder per kind. Kinds 1
 * and 2 each use one fixed file or folder, while kinds 4, 8, 16 and 32 use per-zone names made of
 * z_ and a three-digit zone code. The pkg and adata folder getters create their directory when it
 * is absent, and setNaviPath must be called before them.
 */
package com.selverix.dbdownload;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;

public class MapDataFileManager {
    /**
     * Root for all pkg and adata paths. It is static, so every caller shares one root.
     */
    private static String naviPath;

    public static void setNaviPath(String path) {
        naviPath = path;
    }

    /**
     * Uses the given root rather than naviPath. A failed mkdirs is not reported, and the path is
     * returned either way.
     */
    public static String getSdbFolder(String naviDataPath) {
        File file = new File(naviDataPath + File.separator + "sdb");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    public static String getPkgFolder () {
        File file = new File(naviPath + File.separator + "sdb/pkg");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    public static String getPkgMapFolder() {
        File file = new File(naviPath + File.separator + "sdb/pkg/map");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    public static String getPkgNavFolder() {
        File file = new File(naviPath + File.separator + "sdb/pkg/nav");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    public static String getPkgPoiFolder() {
        File file = new File(naviPath + File.separator + "sdb/pkg/poi");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    public static String getPkgRbmpFolder() {
        File file = new File(naviPath + File.separator + "sdb/pkg/rbmp");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    /**
     * Unpacked data root; the per-kind adata getters below build on the same prefix.
     */
    public static String getAdataFolder() {
        File file = new File(naviPath + File.separator + "sdb/adata");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    public static String getAdataManFolder() {
        File file = new File(naviPath + File.separator + "sdb/adata/man");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    public static String getAdataNatolFolder() {
        File file = new File(naviPath + File.separator + "sdb/adata/natol");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    public static String getAdataMapFolder() {
        File file = new File(naviPath + File.separator + "sdb/adata/map");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    public static String getAdataNavFolder() {
        File file = new File(naviPath + File.separator + "sdb/adata/nav");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    public static String getAdataPoiFolder() {
        File file = new File(naviPath + File.separator + "sdb/adata/poi");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    public static String getAdataRbmpFolder() {
        File file = new File(naviPath + File.separator + "sdb/adata/rbmp");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    /**
     * Kinds 1 and 2 both resolve to the adata root, while the per-zone kinds get their kind
     * folder. An unknown kind returns an empty string and creates nothing.
     */
    public static String getAdataUnzipFolder(int mapKind) {
        String fileURL = "";
        switch (mapKind) {
            case 1:
                fileURL = getAdataFolder();
                break;
            case 2:
                fileURL = getAdataFolder();
                break;
            case 4:
                fileURL = getAdataMapFolder();
                break;
            case 8:
                fileURL = getAdataNavFolder();
                break;
            case 16:
                fileURL = getAdataPoiFolder();
                break;
            case 32:
                fileURL = getAdataRbmpFolder();
                break;

            default:
                break;
        }

        return fileURL;
    }

    /**
     * The zone code is zero-padded to three digits: zone 7 with kind 8 gives
     * <root>/sdb/pkg/nav/z_007.zip. Kinds 1 and 2 ignore zoneCode, and an unknown kind returns
     * null. Only the folder is created, not the zip.
     */
    public static String getZipFileName(int zoneCode, int mapKind) {
        String fileName = null;

        switch (mapKind) {
            case 1:
                fileName = getPkgFolder() + File.separator + "man.zip";
                break;
            case 2:
                fileName = getPkgFolder() + File.separator + "natol.zip";
                break;
            case 4:
                fileName = getPkgMapFolder() + File.separator + String.format("z_%03d.zip", zoneCode);
                break;
            case 8:
                fileName = getPkgNavFolder() + File.separator + String.format("z_%03d.zip", zoneCode);
                break;
            case 16:
                fileName = getPkgPoiFolder() + File.separator + String.format("z_%03d.zip", zoneCode);
                break;
            case 32:
                fileName = getPkgRbmpFolder() + File.separator + String.format("z_%03d.zip", zoneCode);
                break;
        }

        return fileName;
    }

    /**
     * Follows the naming of getZipFileName under sdb/adata without the extension, so kind 4 with
     * zone 12 gives .../sdb/adata/map/z_012. This method also creates that folder, while an
     * unknown kind returns null and creates nothing.
     */
    public static String getUnzipFileFolder(int mapKind, int zoneCode) {
        String fileFolder = null;

        switch (mapKind) {
            case 1 :
                fileFolder = getAdataManFolder();
                break;
            case 2:
                fileFolder = getAdataNatolFolder();
                break;
            case 4:
                fileFolder = getAdataMapFolder() + File.separator + String.format("z_%03d", zoneCode);
                break;
            case 8:
                fileFolder = getAdataNavFolder() + File.separator + String.format("z_%03d", zoneCode);
                break;
            case 16:
                fileFolder = getAdataPoiFolder() + File.separator + String.format("z_%03d", zoneCode);
                break;
            case 32:
                fileFolder = getAdataRbmpFolder() + File.separator + String.format("z_%03d", zoneCode);
                break;
        }

        if (!TextUtils.isEmpty(fileFolder)) {
            File file = new File(fileFolder);
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        return fileFolder;
    }

    /**
     * Returns 0 for a missing path. Otherwise the size comes from FileInputStream.available(),
     * which for a freshly opened regular file covers the whole file. A path that exists but can't
     * be opened as a file, such as a directory, throws.
     */
    public static int fileSizeAtPath(String filePath) throws Exception {
        int size = 0;

        File file = new File(filePath);
        if (file.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            size = fis.available();
            fis.close();
        }

        return size;
    }

}
