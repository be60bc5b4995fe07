/*
 * Resolves and creates the app's storage folders and builds new file names. getRootDir picks a
 * Mytime folder on external storage when hasSDCard allows it, and one under the app's internal
 * files dir otherwise. The get*Dir methods append a subfolder and create it on every call, and
 * createFile uses them for a type code. clear removes the whole root tree through deleteDirectory.
 */
package com.renrodex.mytime.utils.photo;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/*
 * 文件操作相关
 */
public class FileUtils
{
    /**
     * 判断手机SDcard是否可用
     */
    public static boolean hasSDCard()
    {
        String status = Environment.getExternalStorageState();
        // True when external storage is mounted, or when it is built in (not removable) whatever
        // its mount state.
        return (Environment.MEDIA_MOUNTED.equals(status) || !Environment.isExternalStorageRemovable());
    }

    public static String getRootDir(Context context)
    {
        if (hasSDCard())
        {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Mytime";
        }
        else
        {
            return context.getFilesDir().getAbsolutePath() + "/Mytime";
        }
    }

    public static String getLogDir(Context context)
    {
        String saveDir = getRootDir (context) + "/Log" + File.separator;
        createDirectory(saveDir);

        return saveDir;
    }

    public static String getImageDir(Context context)
    {
        String imageDir = getRootDir (context) + "/Image" + File.separator;
        createDirectory(imageDir);

        return imageDir;
    }

    public static String getAudioDir(Context context)
    {
        String recordDir = getRootDir (context) + "/audio" + File.separator;
        createDirectory(recordDir);

        return recordDir;
    }

    /**
     * Resolves to the same Image folder as getImageDir, so these pictures and other images share
     * one directory.
     */
    public static String getMedicalDir(Context context)
    {
        String medicalDir = getRootDir(context) + "/Image" + File.separator;
        createDirectory(medicalDir);

        return medicalDir;
    }

    // Ensures the matching directory exists and returns a new timestamped file name
    public static String createFile(Context context, int fileType)
    {
        // Only a bare name is returned, not a path, so the caller must join it with the matching
        // directory. Names come from the current millisecond, so two calls in the same millisecond
        // give the same name. Types 2 and 3 both give .jpg names in the Image folder, and type 4
        // gives a .temp name there too.
        String fileName;

        switch (fileType)
        {
            case 0:
                getAudioDir (context);
                fileName = System.currentTimeMillis () + ".mp3";
                break;

            case 1:
                getLogDir (context);
                fileName = System.currentTimeMillis () + ".log";
                break;

            case 2:
                getImageDir (context);
                fileName = System.currentTimeMillis () + ".jpg";
                break;

            case 3:
                getMedicalDir (context);
                fileName = System.currentTimeMillis () + ".jpg";
                break;

            case 4:
                getImageDir (context);
                fileName = System.currentTimeMillis () + ".temp";
                break;

            default:
                throw new IllegalArgumentException ("Unsupported file type: " + fileType);

        }

        return fileName;
    }

    public static void clear(Context context)
    {
        String rootPath = getRootDir (context);
        deleteDirectory (rootPath);
    }

    //创建文件夹
    public static boolean createDirectory(String fileDir)
    {
        boolean result;

        // A null path gives false. An existing path counts as success even if it is a plain file;
        // otherwise the result is whatever mkdirs reports.
        if (fileDir == null)
        {
            result = false;
        }
        else
        {
            File file = new File (fileDir);
            if (file.exists())
            {
                result = true;
            }
            else
            {
                result = file.mkdirs ();
            }
        }

        return result;
    }

    //删除文件夹
    public static boolean deleteDirectory(String fileDir)
    {
        boolean result = false;
        File[] files;

        if (fileDir == null)
        {
            return result;
        }

        File file = new File (fileDir);
        // Recurses into subfolders and deletes files, then removes the folder itself; a plain file
        // path is simply deleted. The result is true whenever the path existed, whether or not
        // each delete succeeded. It is false for null, for a missing path, or for a folder whose
        // listing comes back null.
        if (file != null && file.exists())
        {
            if (file.isDirectory())
            {
                files = file.listFiles ();
                if (files == null)
                {
                    return result;
                }

                for (int i = 0; i < files.length; i++)
                {
                    if (files[i].isDirectory())
                    {
                        deleteDirectory(files[i].getAbsolutePath());
                    }
                    else
                    {
                        files[i].delete();
                    }
                }
            }
            file.delete();
            result = true;
        }

        return result;
    }
}
