/*
 * Checks that localized string files all carry the same set of keys. Building the single instance
 * empties the local language folder, fetches one JSON descriptor per source address, and downloads
 * the file each descriptor's data field points to into that folder. It then SAX-parses every file
 * in the local folder and in the test folder, and collects the "name" attribute of each element as
 * that file's key list. isCorrectLanguage takes the first two files whose names contain the zh_ALL
 * or en_ALL marker as the baseline and checks the other files against the second baseline's keys.
 * Setup failures are stored and rethrown only when the check is called.
 */
package com.fennovel.smarthome.frame.utils;

import android.support.annotation.NonNull;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * @Description : 多语言校验
 */

public class LanguageCheckUtil {
    /**
     * Descriptor addresses, one per language; each response is JSON read into LanguageFileBean,
     * whose data value is used as the address of the file to download.
     */
    private final String[] sourceFileUrl = {"http://download.langsource.example/appLanguage?language=smarthome_zh&region=CN",
            "http://download.langsource.example/appLanguage?language=smarthome_en&region=CN"
    };
    /**
     * 本地多语言文件夹路径.
     */
    private static final String LANGUAGEPARENTPATH = "F:\\WorkPlace\\WorkProjects\\smarthome\\app\\src\\main\\assets\\language";
    /**
     * 待校验的新多语言文件夹路径.
     */
    private static final String TESTLANGUAGEPARENTPATH = "F:\\WorkPlace\\WorkProjects\\smarthome\\app\\src\\main\\assets\\test_language";
    /**
     * Handlers for the local folder's files, added in directory listing order; a handler is added
     * only after its file parses fully.
     */
    private List<LanguageCheckHandler> languageHandlerList = new ArrayList<>();
    /**
     * Handlers for the test folder's files, which are compared against the baseline keys but never
     * used as a baseline.
     */
    private List<LanguageCheckHandler> newLanguageHandlerList = new ArrayList<>();
    /**
     * 中文多语言文件名关键字，区分哪个多语言文件为基础比对文件
     */
    private final String CHINESELANGUAGEFILENAME = "zh_ALL";
    /**
     * 英文多语言文件名关键字，区分哪个多语言文件为基础比对文件
     */
    private final String ENGLISHLANGUAGEFILENAME = "en_ALL";
    /**
     * 多语言校验工具类的实例
     */
    private static LanguageCheckUtil mLanguageCheckUtil = new LanguageCheckUtil();
    /**
     * Instance fields are set before the constructor body runs, so these folders exist as File
     * objects when downLoadSourceFile starts.
     */
    private File languageFile = new File(LANGUAGEPARENTPATH);
    private File testLanguageFile = new File(TESTLANGUAGEPARENTPATH);
    /**
     * 存作为校验对比基准的多语言文件
     */
    private List<LanguageCheckHandler> standardKeyList = new ArrayList<>();
    /**
     * Holds only the descriptors whose request and parse did not throw, so a failed request means
     * one file fewer is downloaded.
     */
    private List<LanguageFileBean> mFileBeanList = new ArrayList<>();
    /**
     * Holds the exception that stopped initKeyList; handlers parsed before it stay in the lists.
     */
    private Exception mInitException;

    /**
     * The order matters because initKeyList lists the folder that downLoadSourceFile has just
     * emptied and refilled; both run once, during static initialization.
     */
    private LanguageCheckUtil() {
        downLoadSourceFile();
        initKeyList();
    }

    /**
     * 获得多语言校验工具实例
     */
    public static LanguageCheckUtil getInstance() {
        // Returns the same instance every time, so files are downloaded and parsed only once per
        // class load.
        return mLanguageCheckUtil;
    }

    /**
     * 清空本地多语言文件夹，获取多语言文件地址后下载到本地
     */
    private void downLoadSourceFile() {
        // Old files are deleted first so that only files from the current download get parsed;
        // listFiles gives null when the path is not a directory, which counts as zero entries.
        File vFiles[] = languageFile.listFiles();
        int length = vFiles == null ? 0 : vFiles.length;
        for (int i = 0; i < length; i++) {
            File oldFile = vFiles[i];
            if (oldFile != null) {
                oldFile.delete();
            }
        }
        FileOutputStream mFileOutputStream = null;
        for (int i = 0; i < sourceFileUrl.length; i++) {
            InputStream vInputStream = null;
            try {
                vInputStream = getInputStream(sourceFileUrl[i]);
                // Lines are joined with no separator, which leaves the JSON meaning unchanged
                // because line breaks there are only whitespace.
                String jsonString = streamToString(vInputStream);
                Gson vGson = new Gson();
                LanguageFileBean vLanguageFileBean = vGson.fromJson(jsonString, LanguageFileBean.class);
                mFileBeanList.add(vLanguageFileBean);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (vInputStream != null) {
                    try {
                        vInputStream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }

        for (int i = 0; i < mFileBeanList.size(); i++) {
            InputStream vInputStream = null;
            String fileUrl = mFileBeanList.get(i).getData();
            // The name is the text after the last slash, so "a/b/x.xml" gives "x.xml"; with no
            // slash, lastIndexOf returns -1 and the whole string is kept.
            String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1);
            try {
                vInputStream = getInputStream(fileUrl);
                byte[] vBytes = readInputStream(vInputStream);
                File vTargetFile = new File(languageFile + File.separator + fileName);
                // Checks the resolved target before any bytes are written, so a name such as ".."
                // that would resolve outside the folder raises IOException and that file is
                // skipped.
                if (!isInsideFolder(languageFile, vTargetFile)) {
                    throw new IOException("invalid language file name: " + fileName);
                }
                FileOutputStream vNewFileOutputStream = new FileOutputStream(vTargetFile);
                mFileOutputStream = vNewFileOutputStream;
                vNewFileOutputStream.write(vBytes);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (mFileOutputStream != null) {
                        mFileOutputStream.close();
                    }
                    if (vInputStream != null) {
                        vInputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Compares canonical paths, which resolves ".." and links. The separator is appended to the
     * prefix so that a folder /a/lang accepts /a/lang/x.xml but rejects the sibling
     * /a/language.xml, and the length test rejects the folder itself.
     */
    private boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
        return filePath.startsWith(prefix) && filePath.length() > prefix.length();
    }

    /**
     * Reads 8 KB at a time until read returns -1 and keeps the whole body in memory; closing a
     * ByteArrayOutputStream has no effect, so toByteArray still works after it.
     */
    private byte[] readInputStream(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[1024 * 8];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.close();
        return bos.toByteArray();
    }

    /**
     * Sends a GET with 5-second connect and read timeouts; for an error status, getInputStream
     * throws IOException, which the caller catches so that only that file is skipped.
     */
    private InputStream getInputStream(String spec) throws IOException {
        URL vURL = new URL(spec);
        HttpURLConnection vURLConnection = (HttpURLConnection) vURL.openConnection();
        vURLConnection.setRequestMethod("GET");
        vURLConnection.setReadTimeout(5000);
        vURLConnection.setConnectTimeout(5000);
        vURLConnection.connect();
        return vURLConnection.getInputStream();
    }

    @NonNull
    private String streamToString(InputStream inputStream) throws IOException {
        if (inputStream != null) {
            BufferedReader vBufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder vStringBuilder = new StringBuilder();
            String line = null;
            while ((line = vBufferedReader.readLine()) != null) {
                vStringBuilder.append(line);

            }
            return vStringBuilder.toString();
        }
        return null;
    }

    /**
     * If either folder is missing or empty, this returns with both lists empty, so
     * isCorrectLanguage later throws "language file is empty".
     */
    void initKeyList() {
        String languagePath[] = languageFile.list();
        String testLanguagePaths[] = testLanguageFile.list();
        if (testLanguagePaths == null || languagePath == null || testLanguagePaths.length == 0 || languagePath.length == 0) {
            return;
        }
        try {
            // One XMLReader is reused for every file; the content handler is swapped before each
            // parse so each file's keys go to its own handler.
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            // 下载的文件不可信，禁止解析外部实体
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            for (int i = 0; i < languagePath.length; i++) {
                LanguageCheckHandler vLanguageCheckHandler = new LanguageCheckHandler(new ArrayList<String>(), languagePath[i]);
                xr.setContentHandler(vLanguageCheckHandler);
                // The first parse or I/O error ends the method, and the files after it in both
                // folders are not parsed.
                xr.parse(new InputSource(new FileInputStream(new File(LANGUAGEPARENTPATH + File.separator + languagePath[i]))));
                languageHandlerList.add(vLanguageCheckHandler);
            }
            for (int i = 0; i < testLanguagePaths.length; i++) {
                LanguageCheckHandler vLanguageCheckHandler = new LanguageCheckHandler(new ArrayList<String>(), testLanguagePaths[i]);
                xr.setContentHandler(vLanguageCheckHandler);
                xr.parse(new InputSource(new FileInputStream(new File(TESTLANGUAGEPARENTPATH + File.separator + testLanguagePaths[i]))));
                newLanguageHandlerList.add(vLanguageCheckHandler);
            }

        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            mInitException = e;
        } catch (SAXException vSAXException) {
            vSAXException.printStackTrace();
            mInitException = vSAXException;
        } catch (FileNotFoundException vFileNotFoundException) {
            vFileNotFoundException.printStackTrace();
            mInitException = vFileNotFoundException;
        } catch (IOException vIOException) {
            vIOException.printStackTrace();
            mInitException = vIOException;
        }
    }

    /**
     * 多语言校验方法入口，检查多语言文件是否符合规定
     *
     * @return 是否能通过检查
     */
    public final boolean isCorrectLanguage() throws Exception {
        // Rethrows the setup failure so the caller sees why the lists may be incomplete.
        if (mInitException != null) {
            throw mInitException;
        }
        if (languageHandlerList.size() == 0 && newLanguageHandlerList.size() == 0) {
            throw new Exception("language file is empty");
        }
        //通过文件名查找中文以及英文的多语言文件
        for (int i = 0; i < languageHandlerList.size(); i++) {
            LanguageCheckHandler vLanguageCheckHandler = languageHandlerList.get(i);
            String vFileName = vLanguageCheckHandler.fileName;
            // contains matches the marker anywhere in the name; standardKeyList is never cleared,
            // so a repeat call appends the same handlers again while indices 0 and 1 stay the
            // same.
            if (vFileName.contains(CHINESELANGUAGEFILENAME) || vFileName.contains(ENGLISHLANGUAGEFILENAME)) {
                standardKeyList.add(vLanguageCheckHandler);
            }
        }
        System.out.print("standardKeyList.size() = " + standardKeyList.size());
        //将标准文件中的key进行比对
        List<String> keyList1 = standardKeyList.get(0).keyList;
        List<String> keyList2 = standardKeyList.get(1).keyList;
        // The checks in both directions make the key sets equal while ignoring order and
        // duplicates, so [a,b] and [b,a,a] pass.
        for (String key : keyList1) {
            if (!keyList2.contains(key)) {
                throw new Exception("file：" + standardKeyList.get(0).fileName + "中的" + key +
                        "在文件 : " + standardKeyList.get(1).fileName + "找不到!");
            }
        }
        for (String key : keyList2) {
            if (!keyList1.contains(key)) {
                throw new Exception("file:" + standardKeyList.get(1).fileName + "中的kkey :" + key
                        + standardKeyList.get(0).fileName + "在文件中未找到！");
            }
        }
        for (int i = 0; i < languageHandlerList.size(); i++) {
            LanguageCheckHandler vLanguageCheckHandler = languageHandlerList.get(i);
            // Only files with the zh marker and without the en marker are checked here; files with
            // neither marker are not checked against the baseline.
            boolean isChinese = vLanguageCheckHandler.fileName.contains(CHINESELANGUAGEFILENAME);
            boolean isEnglish = vLanguageCheckHandler.fileName.contains(ENGLISHLANGUAGEFILENAME);
            if (isChinese && !isEnglish) {
                for (String standardKey : keyList2) {
                    if (!vLanguageCheckHandler.keyList.contains(standardKey)) {
                        throw new Exception("标准语言文件中的key：" + standardKey + "在文件：" + vLanguageCheckHandler.fileName + "中未找到!");
                    }
                }
                for (String key : vLanguageCheckHandler.keyList) {
                    if (!keyList2.contains(key)) {
                        throw new Exception("key：" + key + "在文件：" + vLanguageCheckHandler.fileName + "中未找到");
                    }
                }
            }
        }
        //标准语言文件模板比对新语言文件
        for (int i = 0; i < newLanguageHandlerList.size(); i++) {
            // Each test-folder file must have exactly keyList2's key set, using the same two-way
            // test.
            List<String> newKeyList = newLanguageHandlerList.get(i).keyList;
            for (String key : keyList2) {
                if (!newKeyList.contains(key)) {
                    throw new Exception("标准语言文件模板中的key :" + key + "在新语言文件" + newLanguageHandlerList.get(i).fileName + "中未找到!");
                }
            }
            for (String newKey : newKeyList) {
                if (!keyList2.contains(newKey)) {
                    throw new Exception("新语言文件中的key：" + newKey + "在标准语言文件" + newLanguageHandlerList.get(i).fileName + "中未找到!");
                }
            }
        }
        // A mismatch always ends in an exception, so callers never receive false.
        return true;

    }

    /**
     * Returns true when the sizes match and every key of the first list is in the second; for
     * example, [a,a] and [a,b] have equal sizes and [a,b] contains a, so it returns true.
     */
    private static boolean compareKeyList(List<String> keyList1, List<String> ketList2) {
        boolean isSizeEquals = keyList1.size() == ketList2.size();
        boolean isContainsAll = ketList2.containsAll(keyList1);
        return isSizeEquals && isContainsAll;
    }

    /**
     * Records keys during parsing; fileName is the bare name without the folder and is used to
     * match the language markers.
     */
    public static class LanguageCheckHandler extends DefaultHandler {
        private final String DEFAULTNAME = "name";
        public List<String> keyList;
        public final String fileName;

        public LanguageCheckHandler(List<String> sourceList, String fileName) {
            this.keyList = sourceList;
            this.fileName = fileName;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            // Every element with a name attribute adds a key, at any depth and in document order,
            // and duplicates are kept.
            String valueName = attributes.getValue(DEFAULTNAME);
            if (valueName != null) {
                keyList.add(valueName);
            }
        }
    }
}
