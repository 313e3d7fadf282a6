/*
 * Static helpers that read files and streams into strings or byte arrays, build timestamped temp
 * and cache file names, create files with their parent folders, and copy streams into files. A
 * generated name is joined to the base folder from getCacheFileDir, which is the external app
 * folder when external storage is mounted and the internal data folder otherwise. The temp and
 * cache folders are worked out on first use and kept in static fields, so later calls reuse them.
 * The two text readers print read errors and return an empty string, while the create and folder
 * helpers throw IOException.
 */
package com.alneto.mobile.account.tools.pdf;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class FileUtil {
    /**
     * Chunk size of 4096 bytes, used by the copy loops in saveStreamToFile and copyFile.
     */
    private final static int SIZE_BUFFER = 1024 * 4;

	/**
	 * Both path caches start null and are set once, by getTempFileName and getCacheFileName;
	 * nothing resets them.
	 */
	private static String mTempFilePath;
	private static String mCacheFilePath;
	private static String FILE_SUFFIX = ".tmp";
	/**
	 * Read once when the class loads, so the external root stays fixed for the life of the
	 * process.
	 */
	private static String ENV_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static String DATA_PATH = "/data/data/com.eno.android.cj.page/";
	private static String ASNAME = "/Android/data/com.eno.android.cj.page/";
	private static String SDCARD_PATH = ENV_PATH + ASNAME;
    private static String PERSISTENT_PATH = ENV_PATH + "/cjzq/data/persistent/";
	/**
	 * Gives a 14-digit timestamp from year down to second, which starts every generated name.
	 */
	private static SimpleDateFormat FILE_NAME_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");
	public static final String FILE_EXTENSION_SEPARATOR = ".";


	/**
	 * Reads the whole asset into memory and decodes it as GBK; an asset that cannot be opened or
	 * read gives an empty string, the same result as an empty asset.
	 */
	public static String getAssetContent(Context context,String filename){
		InputStream instream = null;
		try {
			instream = context.getAssets().open(filename);
			byte[] data = getBytes(instream);
			String result = new String(data, "gbk");
			return result;
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(instream != null){
				try {
					instream.close();
				} catch (IOException e) {
				}
			}
		}
		return "";
	}
	
	/**
	 * Decodes the whole file with the given charset, or returns an empty string when the file is
	 * absent or reading fails; an unknown charset name throws UnsupportedEncodingException, which
	 * is an IOException, so it also ends in the empty string.
	 */
	public static String getFileContent(String fileName, String enncode) {
		InputStream instream = null;
		try {
			File file = new File(fileName);
			if(file == null || file.exists() == false){
				return "";
			}
			instream = new FileInputStream(file);
			byte[] data = getBytes(instream);
			String result = new String(data, enncode);
			return result;
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(instream != null){
				try {
					instream.close();
				} catch (IOException e) {
				}
			}
		}
		return "";
	}

	/**
	 * Drains the stream to its end in 256-byte reads and returns every byte; an empty stream gives
	 * a zero-length array, and the stream is left open for the caller to close.
	 */
	public static byte[] getBytes(InputStream is) throws IOException {
		int len;
		int size = 256;
		byte[] buf;

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		buf = new byte[size];
		while ((len = is.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		buf = bos.toByteArray();
		bos.close();
		return buf;
	}

	/**
	 * Builds a new name under the temp folder: cache dir + "temp/" + timestamp + random number +
	 * ".tmp"; neither the folder nor the file is created here.
	 */
	public static String getTempFileName() {
		String fName = generateFileName(FILE_SUFFIX);

		// The folder is fixed on the first call, so the mount state seen at that moment decides it
		// for all later calls.
		if (mTempFilePath == null) {
			mTempFilePath = getCacheFileDir() + "temp/";
		}

		return mTempFilePath + fName;
	}

	public static String getCacheFileName() {
		return getCacheFileName(FILE_SUFFIX);
	}

    /**
     * Works like getTempFileName but under "cache/" and with a suffix chosen by the caller; a null
     * suffix gives a name with no extension.
     */
    public static String getCacheFileName(String suffix) {
        String fName = generateFileName(suffix);

        if (mCacheFilePath == null) {
            mCacheFilePath = getCacheFileDir() + "cache/";
        }

        return mCacheFilePath + fName;
    }
	/**
	 * Checks the mount state on each call; both choices end in a slash, so callers can append
	 * folder names directly.
	 */
	public static String getCacheFileDir(){
		String mTempFilePath;

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			mTempFilePath = SDCARD_PATH;
		} else {
			mTempFilePath = DATA_PATH;
		}
		return mTempFilePath;
	}

    /**
     * Unlike getCacheFileDir, there is no internal fallback: throws when external storage is not
     * mounted, and otherwise makes sure the persistent folder exists before returning its path.
     */
    public static String getPersistentFileDir() throws Exception {
		String mTempFilePath = null;

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			mTempFilePath = PERSISTENT_PATH;
		}
		if (mTempFilePath == null) {
			throw new IOException("external storage not mounted");
		}

        File fileDir = new File(mTempFilePath);
        if (fileDir == null) {
            throw new FileNotFoundException(
                    "file parent is null");
        }
        // mkdirs only runs when the folder is absent, so an existing folder passes and only a
        // failed creation throws.
        if (!fileDir.exists() && !fileDir.mkdirs())
        {
            throw new IOException(
                    "make directory failure" );
        }
		return mTempFilePath;
	}

	/**
	 * Timestamp followed by a random number from 0 to 9999 with no padding, so name length varies;
	 * for example a draw of 42 gives timestamp + "42" + suffix.
	 */
	public static String generateFileName(String suffix) {
		String formatDate = FILE_NAME_FORMAT.format(new Date());

		int random = new Random().nextInt(10000);
		StringBuilder sb = new StringBuilder();
		sb.append(formatDate);
		sb.append(random);
		if (suffix != null) {
			sb.append(suffix);
		}
		return sb.toString();
	}

	/**
	 * Returns the text from the last dot onward, dot included and case kept, or an empty string
	 * for null or a name with no dot; "a/b.PDF" gives ".PDF", and "dir.v2/file" gives ".v2/file"
	 * because the path is not split first.
	 */
	public static String getFileSuffix(String filename) {
	    String lastFix = "";
	    if(filename != null)
	    {
    		int index = filename.lastIndexOf('.');
    		if(index >= 0)
    		{
    			lastFix = filename.substring(index);
    		}
	    }
		return lastFix;
	}

    /**
     * Replaces any existing file with an empty one: delete, ensure the parent folder, then create,
     * throwing IOException if any step fails; a bare name with no parent folder fails in
     * createParentDir.
     */
    public static File createNewFile(String path) throws IOException {
        File file = new File(path);
        if (file.exists() &&
                !file.delete()) {
            throw new IOException("file delete failure");
        }
        createParentDir(file);
        if ( !file.createNewFile() ) {
            throw new IOException("create new file failure");
        }
        return file;
    }

    public static void createParentDir(File file)
            throws IOException
    {
        if (file == null) {
            throw new FileNotFoundException("file is null");
        }
        File parentDir = file.getParentFile();
        if (parentDir == null) {
            throw new FileNotFoundException(
                    "file parent is null");
        }
        if (!parentDir.exists() && !file.getParentFile().mkdirs())
        {
            throw new IOException(
                    "make directory failure" );
        }
    }

    /**
     * Copies the stream into the file in 4 KB chunks and reports percent progress to the listener.
     * The total is bytesAvailable, or the stream's available() when that is zero or less; if the
     * total is still not positive, no progress is reported. Returns true after a full copy and
     * false for a null file or any IOException; the input stream is not closed here.
     */
    public static boolean saveStreamToFile(InputStream aInputStream,
                                            File file,
                                            FileTransferKits.FileTransferProgress listenter,
                                            int bytesAvailable) {
        int available = bytesAvailable;
        if(available <= 0) {
            try {
                available = aInputStream.available();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(file != null) {


            int totalSize = 0;
            int readSize = 0;
            int lastProgress = 0;
            int curProgress = 0;
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file);

                byte[] buffer = new byte[SIZE_BUFFER]; //buffer for portion of data from connection
                while ((readSize = aInputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, readSize);
                    //若总大小不为0
                    if(listenter != null && available > 0)
                    {
                        totalSize += readSize;
                        // Widened to long so totalSize * 100 cannot overflow int on large files;
                        // 600 of 1200 bytes gives 50.
                        curProgress = (int) ((long) totalSize * 100 / available);
                        // Reports when progress has grown by more than 5 points since the last
                        // report, or when a value above 95 changes; after reporting 10, the next
                        // report comes at 16 or later.
                        if((curProgress - 5  > lastProgress) || (curProgress > 95 && curProgress != lastProgress))
                        {
                            lastProgress = curProgress;
                            listenter.onProgress(lastProgress);
                        }
                    }
                }

                fileOutputStream.flush();

                return true;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if(fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        fileOutputStream = null;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Copies the whole stream to the named file, overwriting it; any error is printed and stops
     * the copy, leaving what was written so far. The output is closed here, but the input stream
     * is left for the caller.
     */
    public static void copyFile(InputStream aInputStream,
                                String outFile) {
        InputStream fileInputSream = null;
        FileOutputStream fileOutputStream = null;
        try {
            fileInputSream = aInputStream;
            fileOutputStream = new FileOutputStream(new File(outFile));
            byte[] lReadOnetime = new byte[SIZE_BUFFER];

            while (true) {
                int lRead = 0;
                try {
                    lRead = fileInputSream.read(lReadOnetime);
                    if (lRead == -1) {
                        break;
                    }
                    fileOutputStream.write(lReadOnetime, 0, lRead);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
