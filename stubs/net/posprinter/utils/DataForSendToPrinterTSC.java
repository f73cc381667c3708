// Stand-in for the POS printer SDK's TSPL label commands, under the SDK's names (the SDK and the
// printer are not rebuilt).
package net.posprinter.utils;

import java.nio.charset.StandardCharsets;

public class DataForSendToPrinterTSC {
    private static byte[] command(String text) {
        return (text + "\r\n").getBytes(StandardCharsets.UTF_8);
    }

    /** SIZE: label width and height in mm. */
    public static byte[] sizeBymm(double width, double height) {
        return command("SIZE " + width + " mm," + height + " mm");
    }

    /** GAP: gap between labels and its offset in mm. */
    public static byte[] gapBymm(double width, double height) {
        return command("GAP " + width + " mm," + height + " mm");
    }

    /** CLS: clears the image buffer. */
    public static byte[] cls() {
        return command("CLS");
    }

    public static byte[] direction(int direction) {
        return command("DIRECTION " + direction);
    }

    public static byte[] barCode(int x, int y, String codeType, int height, int human,
                                 int rotation, int narrow, int wide, String content) {
        return command("BARCODE " + x + "," + y + ",\"" + codeType + "\"," + height + "," + human
                + "," + rotation + "," + narrow + "," + wide + ",\"" + content + "\"");
    }

    public static byte[] text(int x, int y, String font, int rotation, int xMul, int yMul,
                              String content) {
        return command("TEXT " + x + "," + y + ",\"" + font + "\"," + rotation + "," + xMul + ","
                + yMul + ",\"" + content + "\"");
    }

    /** PRINT: prints copies of the label. */
    public static byte[] print(int copies) {
        return command("PRINT " + copies);
    }
}
