/*
 * Rounds decimal strings to a fixed number of places for display. A main method prints two
 * samples, and a helper prints the seconds elapsed since a fixed timestamp.
 */
package com.torvetor.utils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatUtil {

    /**
     *
     * @param number 这个是需要特别取小数点的数字
     * @param decimal 这个是需要保留的小数点位数
     * @return 根据规则取出的数字字符串
     */
    public static String numberToString(String number,int decimal){
        // Parsing the string directly keeps its exact decimal digits; non-numeric input throws
        // NumberFormatException.
        BigDecimal bigDecimal = new BigDecimal(number);
        // HALF_UP rounds ties away from zero: "2.345" at 2 places gives "2.35", and "500" at 2
        // places gives "500.00".
        bigDecimal = bigDecimal.setScale(decimal, BigDecimal.ROUND_HALF_UP);

        return bigDecimal.toString();
    }

    public static void main(String[] args) {

        System.out.println(numberToString(String.valueOf(500), 2));
        // String.valueOf(500f) is "500.0", which at 3 places prints "500.000".
        System.out.println(numberToString(String.valueOf(500f), 3));
    }

    void test1(){
        //解析时间
        String tString = "2019-04-12T13:19:40+0800";

        // Z parses offsets written like +0800, as in the sample string.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        try {
            java.util.Date rddate = df.parse(tString);
            long now = new java.util.Date().getTime();//获取当前时间
            long outTime = rddate.getTime();
            // The millisecond difference divided by 1000 gives whole seconds, positive when the
            // timestamp lies in the past.
            System.out.println((now - outTime)/1000);

        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

}
