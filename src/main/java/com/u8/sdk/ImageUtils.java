/*
 * Writes a bitmap as a full-quality JPEG into a directory on external storage and returns the
 * written path. It returns null when storage is not mounted, the bitmap is null, compression fails
 * or the file cannot be opened.
 */
package com.u8.sdk;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {
    /**
     * 保存图片
     * @param name 文件名
     * @return 保存后的文件路径，失败时为 null
     */
    public static String savePhoto(Bitmap bmp, String path, String name) {  
        String mSaveId = null;  
        boolean sdCardExist = Environment.getExternalStorageState().equals(  
                android.os.Environment.MEDIA_MOUNTED);  
        // Without mounted external storage nothing is written and null is returned.
        if (sdCardExist) {  
            File file = new File(path);  
            if (!file.exists()) {  
                file.mkdirs();// 创建文件夹  
            }  
            // The .jpg suffix is always appended, so name should carry no extension; an existing
            // file with that name is overwritten.
            String fileName = name + ".jpg";  
  
            File bmFile = new File(path, fileName);  
  
            FileOutputStream fos = null;  
            try {  
                fos = new FileOutputStream(bmFile);  
                if (bmp != null && bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {  
                    fos.flush();  
                    mSaveId = bmFile.getPath();  
                }  
            } catch (FileNotFoundException e) {  
                // On an open or write error the partly written file is removed.
                bmFile.delete();  
                e.printStackTrace();  
            } catch (IOException e) {  
                bmFile.delete();  
                e.printStackTrace();  
            } finally {  
                if (fos != null) {  
                    try {  
                        fos.close();  
                    } catch (IOException e) {  
                        e.printStackTrace();  
                    }  
                }  
            }  
        }  
        return mSaveId;  
    }  
}
