/*
 * Holds app-wide settings and helpers as static members: mutable flags that screens share, server
 * addresses, fixed limits, and storage paths built once from the external storage root when the
 * class loads. Each path string is paired with a File object. The create methods make the folders
 * those objects name, and pickImageFile or getImageFilePath join the same folder paths with an
 * image name and extension. Toast and log helpers wrap the Android calls, convertStringToBangla
 * maps each digit through string resources, and the category sort orders a list by favourite
 * status.
 */
package com.talritec.bangla_sticker.Utility;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.talritec.bangla_sticker.Database.CategoryModelClass;
import com.talritec.bangla_sticker.R;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Every member is static, and the fields without final can be changed by any caller and are shared
 * with no synchronization.
 */
public class Values {
    public static boolean isSharing = false;//used for sharing constraint
    public static boolean isFromDetailPage=false;//used to check which page we came from
    public static int clickPostionOfShareButton=0;//used to check by which post button user click

    public static final String playstoreURL = "https://play.google.com/store/apps/details?id=com.talritec.bangla_sticker";
    public static final String PNG_IMAGE = "png";
    public static final String JPEG_IMAGE = "jpg";
    private static String encriptionDecriptionkey = "ENCRYPTION_KEY_PLACEHOLDER";
    /**
     * Computed once at class load from the external storage root. The image folder paths and the
     * share file are built by appending to it, and its trailing slash lets names be concatenated
     * directly.
     */
    private static String mainFolderpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.newBanglaStickerApp/";
    private static File mainFolder = new File(mainFolderpath);
    private static String temporaryFolderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BanglaSticker/";
    private static File temporaryFolder = new File(temporaryFolderPath);

    private static String bigImageFolderpath = mainFolderpath + "OriginalImages/";
    private static File bigImageFolder = new File(bigImageFolderpath);

    private static String categoryImageFolderpath = mainFolderpath + "CategoryImages/";
    private static File categoryImageFolder = new File(categoryImageFolderpath);
    /**
     * Sits directly inside the main folder, so that folder has to exist before this file can be
     * written.
     */
    private static File temporaryFileToShare = new File(mainFolderpath + "mobio_emoji.png");
    /**
     * Starts at 0, which matches neither bigProgressBar (1) nor smallProgressBarr (2).
     */
    public static int progressFlag = 0;
    public static int bigProgressBar = 1;
    public static int smallProgressBarr = 2;
    public static boolean requestFlag = true;
    public static final String MAIN_STICKER_URL1 = "http://stickers-main.example/apps/emoji-app/index.php/jsons/facebook";
    public static final String MAIN_STICKER_URL2 = "http://stickers-backup.example/index.php/jsons/facebook";
    public static final String categoryPostLink1 = "http://stickers-main.example/apps/emoji-app/jsons/category_list";
    public static final String categoryPostLink2 = "http://stickers-backup.example/jsons/category_list";
    public static final String CategoryTestURL = "http://192.168.1.222/emoji-app/index.php/jsons/facebook";
    public static final String sharePostURL1 ="http://stickers-main.example/apps/emoji-app/jsons/share_count";
    public static final String sharePostURL2 ="http://stickers-backup.example/jsons/share_count";
    public static final String customStickerURL1="http://stickers-main.example/apps/emoji-app/jsons/custom_sticker";
    public static final String customStickerURL2="http://stickers-backup.example/jsons/custom_sticker";
    /**
     * Evaluates to 600000.
     */
    public static final int DEFAULT_TIMEOUT = 10*60000;
    public static final int DEFAULT_DATA_LIMIT=50;
    public static final int CATEGORY_DATA_LIMIT=8;
    public static int deviceSizeSmall = 1;
    public static int deviceSizeBig = 2;
    public static int deviceSize = 0;//0 is the default until the device size is known

    public static int StickerDownloadRange = 6;
    public static int StickerDownloadRangeWhenUsed = 100;
    public static int FragmentChooser=-1;
    public static boolean onResumeInBaborithoFragment=false;

    public static final int NOTUNFRAGMENT=1;
    public static final int SHERAFRAGMENT=2;
    public static final int BEBORITOFRAGMENT=3;


    //logging
    public static final int INFORMATION = 0x00000001;
    /**
     * These codes (1 to 5) are read only by showLog and differ from android.util.Log's own
     * priority constants, so passing Log.INFO (4) here would log as a warning.
     */
    public static final int VERBOSE = 0x00000002;
    public static final int DEBUG = 0x00000003;
    public static final int WARNING = 0x00000004;
    public static final int ERROR = 0x00000005;

    public static int full_screen_ad_count = 0;
    public static final int AD_FULL_SCREEN_DIVISOR = 6;


    public static String getEncriptionDecriptionKeyValue() {
        return encriptionDecriptionkey;
    }

    public static String getMainFolderPath() {
        return mainFolderpath;
    }
    public static String getTemporaryFolderPath() {
        return temporaryFolderPath;
    }

    public static String getBigImageFolderPath() {
        return bigImageFolderpath;
    }

    public static String getCategoryFolderPath(){return categoryImageFolderpath;}

    public static File getMainFolder() {
        return mainFolder;
    }


    public static File getBigImageFolder() {
        return bigImageFolder;
    }


    public static File getCategoryfolder(){
        return categoryImageFolder;
    }


    public static File getTemporaryFileToShare() {
        return temporaryFileToShare;
    }




    /**
     * Builds the path without touching storage, and folderPath must end with a separator; e.g.
     * ("cat", getBigImageFolderPath(), PNG_IMAGE) gives .../OriginalImages/cat.png.
     */
    public static File pickImageFile(String imageName, String folderPath, String imageFileExtension) {
        String filepath = folderPath + imageName + "." + imageFileExtension;
        File destination = new File(filepath);
        return destination;
    }

    /**
     * Joins the parts the same way as pickImageFile but returns the string, so the two results
     * match only while both keep this format.
     */
    public static String getImageFilePath(String imageName, String folderPath, String imageFileExtension) {
        String filepath = folderPath + imageName + "." + imageFileExtension;
        return filepath;
    }


    /**
     * Returns true when the folder already exists without touching it; otherwise it returns the
     * result of mkdirs, which also creates missing parent folders and returns false on failure.
     */
    public static boolean createMainDirectory() {
        boolean isDirCreated;
        if (!mainFolder.exists()) {
            isDirCreated = mainFolder.mkdirs();
        } else {
            isDirCreated = true;
        }


        return isDirCreated;
    }
    public static boolean createTemporaryDirectory() {
        boolean isDirCreated;
        if (!temporaryFolder.exists()) {
            isDirCreated = temporaryFolder.mkdirs();
        } else {
            isDirCreated = true;
        }


        return isDirCreated;
    }


    /**
     * Because this folder lies under the main folder, mkdirs here also creates the main folder if
     * it is missing.
     */
    public static boolean createBigImageDirectory() {
        boolean isDirCreated;
        if (!bigImageFolder.exists()) {
            isDirCreated = bigImageFolder.mkdirs();
        } else {
            isDirCreated = true;
        }

        return isDirCreated;
    }


    public static boolean createCategoryImageDirectory() {
        boolean isDirCreated;
        if (!categoryImageFolder.exists()) {
            isDirCreated = categoryImageFolder.mkdirs();
        } else {
            isDirCreated = true;
        }

        return isDirCreated;
    }

    public static void showToastShort(Context context, String massege) {
        Toast.makeText(context, massege, Toast.LENGTH_SHORT).show();
    }


    /**
     * An event value outside 1 to 5 matches no case, so nothing is logged.
     */
    public static void showLog(int event, String activityname, String Massage) {
        switch (event) {
            case INFORMATION:
                Log.i(activityname,Massage);
                break;
            case VERBOSE:
                Log.v(activityname,Massage);
                break;
            case DEBUG:
                Log.d(activityname,Massage);
                break;
            case WARNING:
                Log.w(activityname,Massage);
                break;
            case ERROR:
                Log.e(activityname,Massage);
                break;
        }

    }

    /**
     * Receives one character at a time from convertStringToBangla. A digit becomes its string
     * resource and "." passes through. Anything Integer.parseInt rejects throws
     * NumberFormatException for the caller to catch.
     */
    private static String convertDigitsIntoBangla(String getString , Context context){
        String number_to_return="";
        String x=".";
        if (getString!= null && !getString.equals(x)){
            // parseInt also accepts non-ASCII Unicode digits, so those map to the same resources
            // as their ASCII counterparts.
            switch (Integer.parseInt(getString)) {
                case 0:
                    number_to_return = context.getString(R.string.zero);
                    break;
                case 1:
                    number_to_return = context.getString(R.string.one);
                    break;
                case 2:
                    number_to_return = context.getString(R.string.two);
                    break;
                case 3:
                    number_to_return = context.getString(R.string.three);
                    break;
                case 4:
                    number_to_return = context.getString(R.string.four);
                    break;
                case 5:
                    number_to_return = context.getString(R.string.five);
                    break;
                case 6:
                    number_to_return = context.getString(R.string.six);
                    break;
                case 7:
                    number_to_return = context.getString(R.string.seven);
                    break;
                case 8:
                    number_to_return = context.getString(R.string.eight);
                    break;
                case 9:
                    number_to_return = context.getString(R.string.nine);
                    break;
                // Unreachable for single characters, since a lone character either parses to 0-9
                // or throws.
                default:
                    number_to_return = "";
                    break;
            }


            return number_to_return;
        }else if (getString.equals(x)){
            return ".";
        }

        return getString;
    }


    /**
     * Splitting on the empty string gives one-character entries. E.g. "1.5" becomes the one
     * resource, ".", and the five resource, while "a1" loses the "a" because its
     * NumberFormatException is caught and printed.
     */
    public static String convertStringToBangla(String Convertedword , Context _context){
            StringBuilder finaString= new StringBuilder();

            String []ary=Convertedword.split("");

            // an empty leading entry, if the platform yields one, fails parsing and is skipped
            for(int k=0;k<ary.length;k++){
                try {
                    String individual_converted_number = Values.convertDigitsIntoBangla(ary[k], _context);
                    finaString.append(individual_converted_number);

                }catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }

            return String.valueOf(finaString);



    }

    /**
     * Sorts the given list in place and returns that same list. The comparator compares rhs to
     * lhs, so a higher favourite status comes first. The sort is stable, so statuses [0, 1, 0]
     * become [1, 0, 0] with the two zeros in their original order.
     */
    public static List<CategoryModelClass> sortCategoryListByFavouriteState(List<CategoryModelClass> categoryList) {
        //puts the favourite categories first
        Collections.sort(categoryList, new Comparator<CategoryModelClass>() {
            @Override
            public int compare(final CategoryModelClass lhs, final CategoryModelClass rhs) {
                return new Integer(rhs.getCategoryFavouriteStatus()).compareTo(new Integer(lhs.getCategoryFavouriteStatus()));
            }
        });
        return categoryList;
    }
}
