/*
 * Hosts the Unity player and adds a native message bridge, asset unpacking and a text translation
 * cache on top of it. onCreate loads PNG bytes from the set_png asset folder into mAtlasData and
 * copies asset folders into the OBB and files directories. It also fills the translated map from
 * the bundled and the saved dictionary.txt, registers this object with native code and starts a
 * timer. Strings arriving through onTranslate are looked up in translated, and misses are queued
 * in waite_translate; each two-second timer tick translates one queued entry and rewrites the
 * saved dictionary. Native calls to onJniCall are posted to a main-looper handler, which
 * dispatches them to callJava.
 */
package com.pritatec.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.buildingcraftinggames.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements JniBridge so that onJniCall can receive messages from native code;
 * registerCallBack(this) in onCreate hands this instance over.
 */
public class ImplBasePluginMainActivity extends UnityPlayerActivity implements JniBridge {

    /**
     * Set to this at the start of onCreate and null before that, so mywrite and the file paths
     * built here depend on onCreate having run.
     */
    public Context context_this ;


    /**
     * Maps an asset file name without its .png suffix to that file's bytes; preReadAtlas builds
     * it, and readpng returns null for unknown names or before onCreate.
     */
    public Map<String, byte[]> mAtlasData;

    /**
     * The timer runs a step only while this is less than the number of queued strings.
     */
    public int index = 0;
    /**
     * Guard flag held for the length of a timer step, so that a tick does nothing while the
     * previous one is still running.
     */
    public boolean isTranslateRuning = false;
    /**
     * Text of the saved dictionary file, one key|value pair per line; new translations are
     * appended and the whole string is written back to dictionary.txt.
     */
    String dic_data = "";

    /**
     * Strings awaiting translation, each mapped to the marker "1"; concurrent because save adds
     * entries on caller threads while the timer thread removes them.
     */
    Map<String, String> waite_translate = new ConcurrentHashMap<>();
    // 创建字典用于存储翻译结果
    Map<String, String> translated = new ConcurrentHashMap<>();
    HashMap<String, String> wordgroup = new HashMap<>();

    /**
     * Message.what code that routes onJniCall messages to callJava on the main thread.
     */
    final static int HANDLER_MSG_CALLJAVA = 1000;


    /**
     * Logs each frame of the current call stack at error level under the tag test, one line per
     * frame with class, file, line and method.
     */
    public static void printCallStack() {
        StackTraceElement[] stacks = new Throwable().getStackTrace();
        if (stacks != null)
            for (StackTraceElement ste : stacks) {
                Log.e("test", ste.getClassName() + "     " + ste.getFileName()
                        + "    " + ste.getLineNumber() + "    " + ste.getMethodName());

            }
    }

    /**
     * Writes bytes to fileName plus .png in the app files directory and returns early if that file
     * exists, so an existing image is never overwritten; write failures are only logged.
     */
    public void mywrite(String fileName, byte[] bytes) {
        String filePath = context_this.getFilesDir() + "/" + fileName + ".png";
        File file = new File(filePath);
        if (file.exists()) {
            Log.e("image", " " + fileName + " 已经存在");
            return;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, true);
            out.write(bytes, 0, bytes.length);
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e("image", " " + fileName + " 文件没有找到");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("image", " " + fileName + " 写入文件失败！");
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("image", " " + fileName + " 关闭输出流失败！");
                }
            }
        }
    }


    /**
     * Returns an empty string without making a request when there is no active network or it is
     * unavailable, otherwise whatever the translation helper returns; the request runs on the
     * calling thread, which is the timer thread in onCreate.
     */
    public String translation(String msg) {
        String translation_txt = "";
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
            return translation_txt;
        }
        translation_txt = GoogleTranslateUtil.getInstance().request(msg);
        return translation_txt;
    }

    public void printmesg(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the file's non-blank lines, each ending in a newline, dropping whitespace-only
     * lines; a missing file yields an empty string, and a read error yields what was read so far.
     */
    public static String reader(String file) throws IOException {
        String dic_data = "";
        try {
            FileReader reader = new FileReader(file);
            BufferedReader br = new BufferedReader(reader);
            String line = "";
            while ((line = br.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    dic_data += line + "\n";
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return dic_data;
    }

    /**
     * Parses key|value lines into dic_data, trimming both sides, and always returns an empty
     * string. Lines without exactly two fields are skipped: "a|" splits into one field and "a|b|c"
     * into three. A value written as two double quotes is stored as empty, and later lines
     * overwrite earlier keys.
     */
    public static String readerdata(String file, Map<String, String> dic_data) throws IOException {
        try {
            FileReader reader = new FileReader(file);
            BufferedReader br = new BufferedReader(reader);
            String line = "";
            while ((line = br.readLine()) != null) {
                String text1 = "";
                String text2 = "";
                String[] data = line.split("\\|");
                if (data.length == 2) {
                    text1 = data[0].trim();
                    text2 = data[1].trim();
                    if (text2.equals("\"\"")) {
                        dic_data.put(text1, "");
                    } else {
                        dic_data.put(text1, text2);
                    }
                }

            }


        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Uses the same parsing as readerdata, but reads an asset and passes key and value through
     * remove_special, which strips quotes, so a value of two quotes becomes empty here too.
     * Returns all lines joined without separators, or an empty string on any exception.
     */
    public String getFromAssets(String fileName, Map<String, String> dic_data) {
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            String Result = "";
            while ((line = bufReader.readLine()) != null) {
                String text1 = "";
                String text2 = "";
                String[] data = line.split("\\|");
                if (data.length == 2) {
                    text1 = data[0].trim();
                    text2 = data[1].trim();
                    text1 = remove_special(text1);
                    text2 = remove_special(text2);
                    if (text2.equals("\"\"")) {
                        dic_data.put(text1, "");
                    } else {
                        dic_data.put(text1, text2);
                    }
                }
                Result += line;

            }
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Reads an asset line by line and passes each single-field line longer than one character to
     * save, after remove_special and lowercasing, so untranslated English is queued; dic_data is
     * not used. Returns the lines joined without separators.
     */
    public String wait_translate(String fileName, HashMap<String, String> dic_data) {
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            String Result = "";
            while ((line = bufReader.readLine()) != null) {
                String text1 = "";
                String[] data = line.split("\\|");
                if (data.length == 1) {
                    text1 = data[0].trim();
                    if (!text1.equals("") && text1.length() != 1) {
                        Log.e("wait_translate", "text1：" + data[0]);
                        save(remove_special(text1).toLowerCase());
                    }
                }
                Result += line;

            }
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Copies an asset path recursively: a name that lists children is treated as a folder, created
     * if missing, and each child is copied; otherwise the name is opened as a file and written
     * over the target in 400 KB chunks. An empty asset folder also lists no children, so it
     * reaches the file branch, where open fails and the exception is only logged.
     */
    public static void copyFilesFromAssets(Context context, String oldPath, String newPath) {
        try {
            Log.e("javafile", "srcpath=" + oldPath + " dstpath" + newPath);
            String fileNames[] = context.getAssets().list(oldPath);
            File file = new File(newPath);
            if (fileNames.length > 0) {
                if (!file.exists()) {
                    file.mkdirs();
                }
                for (String fileName : fileNames) {
                    copyFilesFromAssets(context, oldPath + "/" + fileName, newPath + "/" + fileName);
                }
            } else {
                file.delete();
                InputStream is = context.getAssets().open(oldPath);
                FileOutputStream fos = new FileOutputStream(newPath);
                byte[] buffer = new byte[1024 * 400];
                int byteCount = 0;
                while ((byteCount = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, byteCount);
                }
                fos.flush();
                is.close();
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("javafile", e.toString());
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate installs the content view, which is why all of this setup
        // precedes the super call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context_this = this;
     try {
            // An IOException from preloading also skips the OBB check and copy below.
            preReadAtlas();

            // Only when this fixed file name is absent from the OBB directory is the asset folder
            // 111 copied there, so the copy repeats only if the file is missing.
            File desFilePath = new File(context_this.getObbDir().getPath() + "/main.61.com.shoujocity.sc3d.obb");
            if (desFilePath.exists()) {
                Log.e("javafile", "dst cunzai" + desFilePath);
            } else {
                Log.e("javafile", "bu dst cunzai" + desFilePath);

                copyFilesFromAssets(ImplBasePluginMainActivity.this, "111", context_this.getObbDir().getPath());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

// 获取文件路径
            String filePath = context_this.getFilesDir() + "/dictionary.txt";
        try {
            // Bundled entries load first and saved ones second, so saved translations replace
            // bundled ones with the same key; dic_data holds only the saved file's text.
            getFromAssets("dictionary.txt", translated);
            readerdata(filePath, translated);
            dic_data = reader(filePath);
        } catch (IOException e) {
            e.printStackTrace();
        }

         // Copies the model asset folder into the files directory on every launch, overwriting the
         // files already there.
         copyFilesFromAssets(ImplBasePluginMainActivity.this, "model", ""+context_this.getFilesDir());

        super.onCreate(savedInstanceState);
        // Hands this activity to native code, which later calls back through onJniCall.
        registerCallBack(this);



        // The Timer thread fires at once and then every 2000 ms; each tick translates at most one
        // queued string, so the queue drains at about one string per two seconds.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {    //设置定时器
                           @Override
                           public void run() {

                               // Proceeds only when the queue holds more than index entries, no
                               // earlier tick is still running, and istranslate is true.
                               if (index < waite_translate.size() && !isTranslateRuning && istranslate) {
                                   isTranslateRuning = true;

                                   // 遍历键，只处理第一个值为 "1" 的键
                                   for (String key : waite_translate.keySet()) {
                                       // 判断值是否为 "1"
                                       if (!waite_translate.get(key).equals("1")) {
                                           continue;
                                       }
                                       String text1 = remove_special(key);
                                       if (text1.equals("")) {
                                           waite_translate.remove(text1);
                                       } else {
                                           // Periods are stripped from the result, so "Hello."
                                           // becomes "Hello".
                                           String Result = translation(text1).replace(".", "");
                                           if (!Result.equals("")) {
                                               translated.put(text1, Result);
                                               // This is a substring test on the whole dictionary
                                               // text, so a key that occurs inside any existing
                                               // line is not appended again.
                                               if (!dic_data.contains(text1)) {
                                                   dic_data += "\r\n " + text1 + "|" + Result;
                                               }
                                               waite_translate.remove(text1);
                                           }
                                       }
                                       break;
                                   }

                                   BufferedWriter bufferedWriter = null;

                                   try {
                                       // The whole dictionary text overwrites the file on every
                                       // tick that gets this far, even when nothing new was
                                       // translated.
                                       if (!dic_data.equals("")) {
                                           bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filePath, false)));
                                           bufferedWriter.write(dic_data);
                                       }
                                   } catch (Exception e) {
                                       e.printStackTrace();
                                   } finally {
                                       //关闭缓冲流释放资源
                                       try {
                                           if (!dic_data.equals("")) {
                                               bufferedWriter.close();
                                           }
                                       } catch (IOException e) {
                                           e.printStackTrace();
                                       }
                                   }
                                   // Cleared at the end so the next tick may run.
                                   isTranslateRuning = false;
                               }
                           }
                       }
                , 0
                , 2000);


    }

    @Override
    public void onJniCall(String msg) {
        // Posting to the main-looper handler moves callJava onto the UI thread, whatever thread
        // the native side calls from.
        Message message = new Message();
        message.what = HANDLER_MSG_CALLJAVA;
        message.obj = msg;
        handler.sendMessage(message);
    }

    /**
     * Reads each file in the set_png asset folder into memory, keyed by its name minus .png, so
     * icon.png is stored as icon; the buffer is sized from available() and filled by a single read
     * call.
     */
    public void preReadAtlas() throws IOException {
        // 获取assets下的所有文件名
        String[] assets = getAssets().list("set_png");

        // 创建一个Map来存储文件名和图片字节数组的映射关系
        mAtlasData = new HashMap<>();

        // 遍历所有的文件名，并将对应的图片字节数组添加到map中
        for (String asset : assets) {
            // 打开asset文件
            InputStream is = getResources().getAssets().open("set_png/" + asset);
            // 读取图片数据
            byte[] imgData = new byte[is.available()];
            is.read(imgData);
            // 关闭流
            is.close();
            // 添加到map中
            mAtlasData.put(asset.replace(".png", ""), imgData);
        }


    }

    public byte[] readpng(String fileName) {
        // 从map中获取对应的图片字节数组
        return mAtlasData.get(fileName);
    }

    /**
     * Returns the input with sensitive words replaced by * through the filter singleton built from
     * this context.
     */
    public String sensitive(String input) {
        SensitiveFilterService filterService =  SensitiveFilterService.getInstance(this);
        String filteredText = filterService.replaceSensitiveWord(input, 2, "*");
        return filteredText;
    }

    /**
     * True only when the whole string is CJK ideographs, whitespace or the listed full-width
     * punctuation; "你好" matches and "你好a" does not.
     */
    public boolean isContainChinese(String str) {
        Pattern p = Pattern.compile("[\\u3002\\uff1b\\uff0c\\uff1a\\u201c\\u201d\\uff08\\uff09\\u3001\\uff1f\\u300a\\u300b\\u4e00-\\u9fa5\\s！]{1,}");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * True when the string contains two consecutive ASCII letters anywhere: "ab1" is true and
     * "a1b" is false.
     */
    public boolean isContainEnglish(String str) {
        Pattern p = Pattern.compile("[A-Za-z]{2,}");
        Matcher m = p.matcher(str);
        return m.find();
    }

    /**
     * Returns true for strings that save treats as not to be translated. It matches a whole string
     * that is a single punctuation mark, only CJK and punctuation, only digits with . $ : and
     * commas, a speed like "120 kph" or "60km/h", a level like "lv.5" or "lvl 3", a time like "5m
     * 30s", or digits mixed with m, + or spaces. It is also true when a color, size or sprite tag,
     * an @, or fps appears anywhere.
     */
    public boolean isNumberic(String str) {
        Pattern p1 = Pattern.compile("\\p{P}");
        Pattern p2 = Pattern.compile("[\\u3002\\uff1b\\uff0c\\uff1a\\u201c\\u201d\\uff08\\uff09\\u3001\\uff1f\\u300a\\u300b\\u4e00-\\u9fa5\\s！]{1,}");
        Pattern p3 = Pattern.compile("[\\p{P} +\\u4e00-\\u9fa5]{1,}");
        Pattern p4 = Pattern.compile("[0-9.\\$:,]{1,}");
        Pattern p5 = Pattern.compile("[0-9 ]*kph");
        Pattern p6 = Pattern.compile("</color>\\\"|<color|<sprite|<size");
        Pattern p7 = Pattern.compile("[0-9]*km/h");
        Pattern p71 = Pattern.compile("lv.[0-9]*");
        Pattern p8 = Pattern.compile("[0-9mM]{1,}");
        Pattern p9 = Pattern.compile("@");
        Pattern p10 = Pattern.compile("[0-9 \\+]{1,}");
        Pattern p11 = Pattern.compile("fps");
        Pattern p12 = Pattern.compile("lvl [0-9]*");
        Pattern p13 = Pattern.compile("[0-9 ]*m [0 -9]*s");

        Matcher m1 = p1.matcher(str);
        Matcher m2 = p2.matcher(str);
        Matcher m3 = p3.matcher(str);
        Matcher m4 = p4.matcher(str);
        Matcher m5 = p5.matcher(str);
        Matcher m6 = p6.matcher(str);
        Matcher m7 = p7.matcher(str);
        Matcher m71 = p71.matcher(str);
        Matcher m8 = p8.matcher(str);
        Matcher m9 = p9.matcher(str);
        Matcher m10 = p10.matcher(str);
        Matcher m11 = p11.matcher(str);
        Matcher m12 = p12.matcher(str);
        Matcher m13 = p13.matcher(str);

        return m1.matches() || m2.matches() || m3.matches() || m4.matches() || m5.matches() || m6.find() ||
                m7.matches() || m71.matches() || m8.matches() || m9.find() || m10.matches() ||
                m11.find() || m12.matches() || m13.matches();
    }


    /**
     * Strips newlines, carriage returns and their escaped forms, quotes, braces, bars and
     * backslashes, then unwraps color tags, so "<color=red>Hi</color>" becomes "Hi". Removing bars
     * keeps the key|value separator out of dictionary keys.
     */
    public String remove_special(String text1) {
        return text1.replaceAll("\n", "").
                replaceAll("\\r", "").
                replaceAll("\\\\r", "").
                replaceAll("\\\\n", "").
                replaceAll("\"", "").
                replaceAll("\\}", "").
                replaceAll("\\{", "").
                replaceAll("\\|", "").
                replaceAll("\\\\", "").
                replaceAll("\\<color\\=.*.?\\>(.*.?)</color>", "$1").
                replaceAll("\\<sprite name\\=.*?\">", "").
                replaceAll("\\<color.*?>", "");
    }

    /**
     * Returns a known translation, an empty string, or a partly translated copy of data, and
     * queues untranslated pieces in waite_translate for the timer; input without two consecutive
     * letters is ignored.
     */
    public String save(String data) {

        if (!isContainEnglish(data)) return "";//不包含英语

        // 如果是数字
        if (isNumberic(data)) {


            // Handles a tagged string of the form ...>text,<...: for "<size=20>start,</size>" the
            // text between the first > and ",<" is "start", which is replaced in place if known
            // and queued otherwise.
            if (data.indexOf(">") + 1 <= data.indexOf(",<") && data.indexOf(",<") != -1) {

                String text1 = data.substring(data.indexOf(">") + 1, data.indexOf(",<"));

                if (isContainChinese(text1)) return "";

                if (translated.containsKey(text1)) {
                    return data.replace(text1, translated.get(text1));
                } else {
                    text1 = remove_special(text1);
                    if (isNumberic(text1)) return "";

                    waite_translate.put(text1, "1");
                }
            } else if (data.contains("<color=")) {
                String text1 = remove_special(data);
                if (isNumberic(text1)) return "";

                if (translated.containsKey(text1))
                    return translated.get(text1);
                else {

                    waite_translate.put(text1, "1");

                }
            }

            return "";
        }

        // Plain text is cleaned and first looked up whole.
        String text1 = data.trim().replaceAll("\\\\r", "");
        text1 = remove_special(text1);
        if (translated.containsKey(text1)) {
            return translated.get(text1);
        } else {

            String text2 = remove_special(text1);
            // On a miss, the text is split at digit runs and each piece is looked up separately.
            // For "level 12 complete" the pieces are "level" and "complete", and the result keeps
            // "12" with any known pieces replaced. Unknown pieces that contain English are queued,
            // and the partly translated text is returned either way.
            String[] NumberSplit = text2.split("[0-9]{1,}");
            if (NumberSplit.length > 0) {
                for (int j = 0; j < NumberSplit.length; j++) {
                    NumberSplit[j] = remove_special(NumberSplit[j]).trim();
                    if (translated.containsKey(NumberSplit[j])) {
                        text2 = text2.replace(NumberSplit[j], translated.get(NumberSplit[j]));
                    } else {
                        String check_data = remove_special(NumberSplit[j]);
                        if (isContainEnglish(check_data)) {
                            if (!isNumberic(check_data))
                                waite_translate.put(NumberSplit[j], "1");
                        }
                    }
                }
                return text2;
            }
        }

        return "";
    }

    /**
     * Returns empty while istranslate is false; otherwise it lowercases and drops newlines before
     * save, so dictionary keys are matched in lowercase.
     */
    public String onTranslate(String data) {
        String Result = "";
        if (istranslate) {
            data = data.toLowerCase().replaceAll("\n", "");
            Result = save(data);
        }
        return Result;
    }

    /**
     * Implemented in native code: onACB sends a message string and a flag back, and
     * registerCallBack passes the object that native code will call.
     */
    public native void onACB(String str,boolean b);
    public native void registerCallBack(Object object);


    /**
     * Base handling of bridged messages: the two known strings each show a short toast, inner_ad
     * also answers native code at once with onACB(msg, true), and every message is logged.
     */
    public void callJava(String msg) {
        switch (msg) {
            case "Interstitial":
                printmesg("showad");
                break;
            case "inner_ad":
                printmesg("showreward");
                onACB(msg,true);
                break;

            default:
                break;
        }
        Logger.log(msg);
    }

    /**
     * Bound to the main looper so handleMessage runs on the UI thread; only messages with what
     * equal to HANDLER_MSG_CALLJAVA are dispatched, with obj as the string.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_MSG_CALLJAVA) {
                String value = (String) msg.obj;
                callJava(value);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Read by both the timer and onTranslate; setting it to false stops queue processing and
     * lookups alike.
     */
    boolean istranslate = true;


}
