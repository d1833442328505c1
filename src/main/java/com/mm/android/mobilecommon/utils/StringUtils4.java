/*
 * Static, stateless text helpers for input and display. They measure display width, grade
 * passwords by result code, boolean or score, and strip characters outside per-field allowed sets.
 * They also mask phone numbers, emails and accounts, check email shape and symbol content, and
 * convert raw bytes to UTF-8 text or bits. The filters test one UTF-16 char at a time against a
 * regex. checkPasswordStrength calls containsChineseCharacter, and maskAccount calls isEmail and
 * concat.
 */
package com.mm.android.mobilecommon.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 字符串相关工具类
 */
public class StringUtils4 {

    /**
     * 获取字符串宽度 <br/>
     * 英文字符宽度为1，中文、日文为2
     * 
     * @param s
     * @return
     */
    public static int getCharWidth(CharSequence s) {
        int valueLength = 0;
        for (int i = 0; i < s.length(); i++) {
            char temp = s.charAt(i);
            // char is unsigned, so temp <= 0 only catches '\0'; that char and every char from 127
            // up count 2. Example: "ab中" gives 1 + 1 + 2 = 4.
            if (temp <= 0 || temp >= 127) {
                valueLength += 2;
            } else {
                valueLength++;
            }
        }
        return valueLength;
    }

    /**
     * 密码 判断密码强弱:
     * 
     * @param password
     * @param confirmPassword
     * @return
     */
    public static final int checkPasswordStrength(final String password, final String confirmPassword) {
        int length = password.length();
        int digitNum = 0;
        int smallLetterNum = 0;
        int capitalLetterNum = 0;
        // Character methods also count non-ASCII letters and digits; any other char lands in no
        // count.
        for (int i = 0; i < length; i++) {
            if (Character.isDigit(password.charAt(i))) {
                digitNum++;
            } else if (Character.isLowerCase(password.charAt(i))) {
                smallLetterNum++;
            } else if (Character.isUpperCase(password.charAt(i))) {
                capitalLetterNum++;
            }
        }

        // 和确认密码不相同
        if (!password.equals(confirmPassword)) {
            // The mismatch is checked before any content rule, so a weak but mismatched password
            // returns 60001.
            return 60001;
        }

        // 不能包含空格、单引号、双引号、分号、冒号、&
        if (password.contains(" ") || password.contains("'") || password.contains("\"") || password.contains(";")
                || password.contains(":") || password.contains("&")
                // 不能有中文
                || containsChineseCharacter(password)) {
            // 60002 covers the listed characters and anything containsChineseCharacter finds.
            return 60002;
        }

        // 小于长度要求
        if (password.length() < 8) {
            // Every weakness shares 60003: fewer than 8 chars, or all chars from one class.
            // Example: "abcdefgh" returns 60003, while "abcd1234" reaches 60000.
            return 60003;
        }

        // 全部由数字组成
        if (length == digitNum) {
            return 60003;
        }

        // 全部由小写字母组成
        if (length == smallLetterNum) {
            return 60003;
        }

        // 全部由大写字母组成
        if (length == capitalLetterNum) {
            return 60003;
        }

        // 全部由其他字符组成
        if (length == length - smallLetterNum - capitalLetterNum - digitNum) {
            // This reduces to having no digits or letters at all, as in "!!!!####".
            return 60003;
        }

        return 60000;
    }

    /**
     * 判断密码强弱:
     * 
     * @param password
     * @return
     */
    public static final boolean isStrongPassword(final String password) {
        // 小于长度要求
        if (password.length() < 8)
            return false;

        // 全部由数字组成
        Pattern p = Pattern.compile("[0-9]*");
        Matcher m = p.matcher(password);
        // matches() tests the whole string, so a rejection needs the entire password in one class;
        // "abcdEFGH" passes all four tests.
        if (m.matches()) {
            return false;
        }
        // 全部由小写字母组成
        p = Pattern.compile("[a-z]*");
        m = p.matcher(password);
        if (m.matches()) {
            return false;
        }

        // 全部由大写字母组成
        p = Pattern.compile("[A-Z]*");
        m = p.matcher(password);
        if (m.matches()) {
            return false;
        }

        // 全部由特殊字符组成
        p = Pattern.compile("[\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*");
        m = p.matcher(password);
        // Only the listed ASCII punctuation fits this class; a char outside it, such as ';' or
        // '&', makes the pattern fail.
        if (m.matches()) {
            return false;
        }

        return true;

    }

    /**
     * Description: 过滤特殊字符 用于设备名称修改使用<br/>
     * 
     * @param res
     */
    public static String filterSpecialChars(String res) {
        String tmp;
        // Null and empty input are returned unchanged.
        if (!TextUtils.isEmpty(res)) {
            for (int i = 0; i < res.length(); i++) {
                tmp = res.substring(i, i + 1);
                // Allowed: ASCII letters, digits, '-', '_', '@', ',', '.' and CJK ideographs
                // U+4E00–U+9FA5. The first disallowed char is removed everywhere by replace, and
                // the method recurses on the shorter string, so recursion depth equals the number
                // of distinct disallowed chars. Example: "a b!c" becomes "ab!c", then "abc".
                if (!tmp.matches("^[a-zA-Z0-9\\-\u4e00-\u9fa5\\_\\@\\,\\.]+")) {
                    res = filterSpecialChars(res.replace(tmp, ""));
                    return res;
                }
            }
        }
        return res;
    }

    /***
     * byte数组解码，利用UTF-8格式解码
     * 
     * @param source
     * @return
     */
    public static String decodeUtf8(byte[] source) {
        String s = "";
        try {
            s = new String(source, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Bytes from a zero-padded buffer lose their padding: "ab\0\0" gives "ab".
        int p = s.indexOf('\0');// 取字\0的指针,按字节转换后根据\0切分导致乱码
        if (p != -1) { // 存在\0
            s = s.substring(0, p);// 根据\0截取要保留的字符串
        }
        return s;
    }

    /*
     * 将 stringList 连接起来，中间没有符号，开头不带符号 eg:连接 1 2 ,得到 "12"
     */
    public static String concat(String... stringList) {

        StringBuilder sBuilder = new StringBuilder();

        for (String string : stringList) {
            // A null element is appended as the text "null"; with no arguments the result is
            // empty.
            sBuilder.append(string);
        }

        return sBuilder.toString();
    }

    /**
     * 把一个byte转换成8个bit
     * 
     * @param b
     * @return
     */
    public static byte[] toBitArray(byte b) {
        byte[] bits = new byte[8];

        for (int i = 7; i >= 0; i--)// 从字节的最低位到最高位
        {
            // Bits fill from index 7 down, so bits[0] is the most significant; 5 (00000101) gives
            // [0,0,0,0,0,1,0,1]. Sign extension from >> only touches bits beyond the eight read,
            // so -1 gives all ones.
            bits[i] = (byte) (b & 1);
            b = (byte) (b >> 1);
        }
        return bits;
    }

    /**
     * 移除非法的ASCII码字符，
     * 
     * 非法包括0-127之外的字符
     * 
     * @param res
     *            包含非法字符的字符串
     * @return 移除非法字符后的字符串
     */
    public static String removeInvalidAsciiChars(String res) {
        String tmp;
        for (int i = 0; i < res.length(); i++) {
            tmp = res.substring(i, i + 1);
            // Same remove-and-recurse scheme as filterSpecialChars, over letters, digits and the
            // listed ASCII symbols; null input throws NullPointerException.
            if (!tmp.matches(
                    "^[a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*")) {
                res = removeInvalidAsciiChars(res.replace(tmp, ""));
                break;
            }
        }
        return res;
    }

    /**
     * Description: 过滤特殊字符 用于输入框过滤使用<br/>
     * 
     * @param res
     */
    public static String filterAllowedChars(String res) {
        String tmp;
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(res)) {
            for (int i = 0; i < res.length(); i++) {
                tmp = res.substring(i, i + 1);
                // Keeps allowed chars one by one instead of recursing, and unlike
                // filterSpecialChars it drops ',' and '.'. Example: "a,b@c" gives "ab@c".
                if (tmp.matches("^[a-zA-Z0-9\\-\u4e00-\u9fa5\\_\\@]+")) {
                    sb.append(tmp);
                }
            }
            res = sb.toString();
        }
        return res;
    }

    /**
     * Description: 过滤设备名称和通道名称的特殊字符<br/>
     * -_@
     * 
     * @param res
     * @return
     */
    public static String filterNameChars(String res) {
        String tmp;
        if (TextUtils.isEmpty(res)) {
            return res;
        }
        for (int i = 0; i < res.length(); i++) {
            tmp = res.substring(i, i + 1);
            // The narrowest set: only ASCII letters, digits, '-', '_' and '@' survive, so CJK
            // characters are removed too.
            if (!tmp.matches("^[a-zA-Z0-9\\-\\_\\@]+")) {
                res = filterNameChars(res.replace(tmp, ""));
                return res;
            }
        }
        return res;
    }

    public static final String maskPhone(String usr) {
        // Needs at least 11 chars, or substring throws StringIndexOutOfBoundsException; chars
        // after the 11th are dropped. Example: "13812345678" gives "138****5678".
        String phone = usr.substring(0, 3) + "****" + usr.substring(7, 11);
        return phone;
    }

    public static final String maskEmail(String email) {
        String[] sarray = email.split("@");
        // split drops trailing empty parts, so "abc@" and text without '@' come back unchanged;
        // only the text between the first and a second '@' is kept as the domain.
        if (sarray.length >= 2) {
            if (sarray[0].length() <= 3) {
                email = sarray[0] + "****" + "@" + sarray[1];
            } else {
                email = sarray[0].substring(0, 3) + "****" + "@" + sarray[1];
            }
        }
        return email;
    }

    /** 
     * Description: 显示隐藏字符串
     * 
     * @param account <br/>
     */
    public static final String maskAccount(String account) {
        // Accounts shorter than 3 chars are returned unmasked.
        if (account.length() >= 3){
            String hideStr;
            if (isEmail(account)) {
                int index = account.indexOf("@");
                String subStr = account.substring(index + 1, account.lastIndexOf("."));
                String pre;
                if (index < 4) {
                    pre = account.substring(0, 1);
                } else {
                    pre = account.substring(0, 3);
                }
                hideStr = concat(pre, "**@", subStr, "**");
            } else {
                hideStr = account.substring(0, 3); 
                // Keeps 3 chars and appends one '*' per remaining char, so "13812345678" becomes
                // "138" plus 8 stars.
                for (int i = 0; i < account.length() - 3; i++) {
                    hideStr = concat(hideStr, "*");
                }
            }
            account = hideStr;
        } 
        return account;
    }
    
    public static boolean isEmail(String string) {
        String regEx1 = "^[a-z0-9A-Z][\\w\\._]*[a-z0-9A-Z]+@[a-z0-9A-Z-_]+\\.([A-Za-z]{2,4})";
        Pattern p;

        p = Pattern.compile(regEx1);
        Matcher m = p.matcher(string);
        // find() accepts a match anywhere in the text, and the pattern needs at least 2 chars
        // before '@'. A longer top-level domain still matches through its first 2–4 letters.
        return m.find();
    }

    public static boolean isValidEmail(String string) {
        String regEx1 = "\\w[-\\w.+]*@([A-Za-z0-9][-A-Za-z0-9]+\\.)+[A-Za-z]{2,14}";
        Pattern p;

        p = Pattern.compile(regEx1);
        Matcher m = p.matcher(string);
        // matches() requires the whole string to fit: a top-level domain of 2–14 letters and
        // domain labels of at least 2 chars.
        return m.matches();
    }

    /**
     * 密码强度分数规则
     * 
     * @param pwd
     *            密码
     * @return 密码强度的分数
     */
    public static int getPasswordStrength(final String pwd) {
        int score = 0; // 分数，初始为0
        int Length = 0; // 长度，初始为0
        int iNumber = 0; // 数字，初始为0
        int iCapital = 0; // 大写字符，初始为0
        int iLowercase = 0; // 小写字符，初始为0
        int iSymbol = 0; // 特殊字符，初始为0
        int iLen = pwd.length();

        // 遍历密码字符串，得到各类字符的个数
        for (int i = 0; i < iLen; i++) {
            if (Character.isDigit(pwd.charAt(i))) {
                iNumber++;
            } else if (Character.isLowerCase(pwd.charAt(i))) {
                iLowercase++;
            } else if (Character.isUpperCase(pwd.charAt(i))) {
                iCapital++;
            }
        }
        // Anything that is not a digit or a letter counts as a symbol, including spaces and CJK
        // ideographs.
        iSymbol = iLen - iCapital - iLowercase - iNumber;

        // 1.密码长度
        if (iLen <= 4) {
            // Length points: 5 for up to 4 chars, 10 for 5–7 chars, 25 from 8 chars up.
            Length = 5; // 当密码长度小于5时，得5分
        } else if (iLen <= 7) {
            Length = 10; // 当密码长度大于等于5且小于8时，得10分
        } else if (iLen >= 8) {
            Length = 25; // 当密码长度等于或大于8时，得25分
        }
        score += Length;

        // 2.字母
        int Capital = 0;
        if (iLowercase != 0 || iCapital != 0) {
            Capital = 10;

            if (iLowercase > 0 && iCapital > 0) {
                Capital = 20;
            }

        }
        score += Capital;

        // 3.数字
        int Number = 0;
        if (iNumber == 1) {
            Number = 10;
        } else if (iNumber > 1) {
            Number = 20;
        }
        score += Number;

        // 4.符号
        int Symbol = 0;
        if (iSymbol == 1) {
            Symbol = 10;
        } else if (iSymbol > 1) {
            Symbol = 25;
        }
        score += Symbol;

        // 5.奖励分
        int Middle = 0;
        /*
         * extra 1.大写，小写字母，数字和符号都有；
         * 2.所有大写，小字母，数字和符号中任意三项；
         * 3.所有大写，小字母，数字和符号中任意两项；
         */
        if (iNumber > 0 && iLowercase > 0 && iCapital > 0 && iSymbol > 0) {
            // Bonus: 5 for all four classes, 3 for any three, 2 for any two, 0 for one class or
            // none.
            Middle = 5;
        } else {
            boolean iFlagNumber = iNumber > 0;
            boolean iFlagLowercase = iLowercase > 0;
            boolean iFlagCapital = iCapital > 0;
            boolean iFlagSymbol = iSymbol > 0;
            if ((iFlagNumber && iFlagLowercase && iFlagCapital)
                    || (iFlagNumber && iFlagLowercase && iFlagSymbol)
                    || (iFlagNumber && iFlagCapital && iFlagSymbol)
                    || (iFlagLowercase && iFlagCapital && iFlagSymbol)) {
                Middle = 3;
            } else if ((iFlagNumber && iFlagLowercase) || (iFlagNumber && iFlagCapital)
                    || (iFlagNumber && iFlagSymbol) || (iFlagLowercase && iFlagCapital)
                    || (iFlagLowercase && iFlagSymbol) || (iFlagCapital && iFlagSymbol)) {
                Middle = 2;
            }
        }
        score += Middle;

        // The maximum is 25 + 20 + 20 + 25 + 5 = 95. Example: "Abc12345!" has length 9 (25), both
        // cases (20), five digits (20), one symbol (10) and all four classes (5), so it scores 80.
        // An empty string scores 5.
        return score;
    }
    /**
     * Description: 判断是否包含汉字或中文标点<br/>
     * 
     * @return
     * @throws PatternSyntaxException
     */
    public static boolean containsChineseCharacter(String str) throws PatternSyntaxException {
        String regex = "[\u4e00-\u9fa5\u3002\uff1b\uff0c\uff1a\u201c\u201d\uff08\uff09\u3001\uff1f\u300a\u300b]"; 
        Pattern p = Pattern.compile(regex); 
        Matcher m = p.matcher(str); 
        // True if any CJK ideograph in U+4E00–U+9FA5 or any of the listed full-width punctuation
        // marks appears anywhere in the text.
        return m.find();
    }
    
    public static boolean hasNoSpecialSymbols(String str) {
        String regex = "[`~!@#$%^&*+=|{}':;',\\[\\]<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]"; 
        Pattern p = Pattern.compile(regex); 
        Matcher m = p.matcher(str);
        // True only when none of the listed ASCII or full-width symbols appears. '@' is in the
        // set, so an email address fails, while '-', '_' and '.' pass.
        return !m.find();
    }

    public static byte[] byteToBits(byte b) {
        // Returns the same array as toBitArray.
        return toBitArray(b);
    }

    /** A name or user name the device takes: none of the special symbols (see hasNoSpecialSymbols). */
    public static boolean isValidInput(String str) {
        return hasNoSpecialSymbols(str);
    }
}
