/*
 * Decodes reply frames from the light card and builds the command frames sent to it. parse finds
 * the first 66 header byte and reads the command code. It then reads a two-byte length, high byte
 * first, and the data. If the checksum byte and the 76 tail match, it passes the data to one
 * notify method chosen by command code. Each notify method builds a value object and hands it to
 * the one static listener, tagged with the reply code minus one. The build methods return new
 * frames in the same layout. Unlike ClockProtocol, lengths and years here go high byte first.
 */
package com.velvivio.lbpet.component.bluetooth.protocol;

import com.velvivio.lbpet.component.bluetooth.bean.FlashPetCardStatusBean;
import com.velvivio.lbpet.component.bluetooth.bean.StepBean;
import com.velvivio.lbpet.component.bluetooth.util.ByteUtils;
import java.util.Calendar;

/**
 * 发光卡
 */
public class LightProtocol extends ProtocolBase {

    /**
     * Shared by every parse call in the process. Each setListener call replaces it, and while it
     * is null decoded results are dropped.
     */
    private static DataListener listener;

    public static void setListener(DataListener listener) {
        LightProtocol.listener = listener;
    }

    /**
     * 协议解析
     *
     * @param value 收到的原始数据
     */
    public static void parse(byte[] value) {

        // Stays null when the length field is zero, so a handler that reads data throws, and the
        // catch below prints the exception.
        byte[] realData = null;
        byte cmdCode = 0;
        byte eofCode = 0;
        byte checkCode_get = 0;
        byte checkCode_calc = 0;

        try {
            // Frame layout from header offset i: i+3 is the command, i+4 and i+5 the length, data
            // starts at i+6, the checksum is at i+6+len and the tail at i+7+len. The break means
            // only the first 66 byte is used.
            for (int i = 0; i < value.length; i++) {
                if (66 == value[i]) { // 标识信头
                    int index = i + 3;
                    cmdCode = value[index];


                    index += 1;
                    int dataLen = (0xFF00 & (value[index] << 8));
                    // High byte first: bytes 0x00,0x07 give 7 and 0x01,0x00 give 256. Masking the
                    // low byte with 0xff keeps values above 127 from turning negative.
                    dataLen += (0xff & value[index += 1]); // 数据域长度（高位在前）


                    if (dataLen > 0) {
                        realData = new byte[dataLen];
                        System.arraycopy(value, index + 1, realData, 0, dataLen);
                    }

                    index += dataLen;
                    // A frame cut short leaves these at zero instead of reading past the array, so
                    // a missing tail fails the test below.
                    checkCode_get = index + 1 < value.length ? value[index + 1] : 0;
                    eofCode = index + 2 < value.length ? value[index + 2] : 0;

                    // The checksum covers the six header bytes plus the data, from the 66 byte up
                    // to but not including the checksum byte.
                    byte[] checkCode_src = new byte[6 + dataLen];
                    System.arraycopy(value, i, checkCode_src, 0, checkCode_src.length);
                    checkCode_calc = ByteUtils.checksum(checkCode_src, 0);
                    break;
                }
            }
        } catch (Exception e) {
            // Index errors from a short or malformed frame end up here and are only printed.
            e.printStackTrace();
        }

        // Each even reply code is reported with the odd code before it. Reply 6 is reported as 5,
        // the code buildColorCommand sends. Reply 10 becomes 9, the code buildSetTimeCommand
        // sends, and reply 14 becomes 13, the code buildExtendedQuery sends. Any other code is
        // ignored.
        if (76 == eofCode && checkCode_calc == checkCode_get) { // 标识尾部
            try {
                if (2 == cmdCode) {
                    notifyIntTriple((byte) 1, realData);
                } else if (6 == cmdCode) {//获取灯信息
                    notifyLightStatus((byte) 5, realData);
                } else if (8 == cmdCode) {//获取灯信息
                    notifyLightStatusAlt((byte) 7, realData);
                } else if (10 == cmdCode) { // 获取时间
                    notifyDateTime((byte) 9, realData);
                } else if (12 == cmdCode) {
                    notifyText((byte) 11, realData);
                } else if (14 == cmdCode) {
                    notifyInteger((byte) 13, realData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    private static void notifyInteger(byte cmdCode, byte[] data) {

        // The signed byte is boxed as it is, so 0xFF is reported as -1.
        byte isWear = data[0];

        if (listener != null) {
            listener.processData(new ResultBean(cmdCode, Integer.valueOf(isWear), 0));
        }
    }

    private static void notifyText(byte cmdCode, byte[] data) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < data.length; ++i) {
                // Only bytes 1 to 127 are kept, each as one char. Zero and any byte of 0x80 or
                // above are skipped, so {0x41,0x00,0x42} gives "AB".
                if (data[i] > 0) {
                    stringBuilder.append((char) data[i]);
                }
            }
            String result = stringBuilder.toString();
            if (listener != null) {
                listener.processData(new ResultBean(cmdCode, result, 0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private static void notifyIntTriple(byte cmdCode, byte[] data) {
        //  返回计步数据
        byte[] stepTemp = new byte[4];
        // Needs at least 12 data bytes: three little-endian ints at offsets 0, 4 and 8 become
        // step, calorie and distance.
        System.arraycopy(data, 0, stepTemp, 0, stepTemp.length);
        int step = ByteUtils.bytesToIntLittleEndian(stepTemp);

        byte[] calorieTemp = new byte[4];
        System.arraycopy(data, 4, calorieTemp, 0, calorieTemp.length);
        int calorie = ByteUtils.bytesToIntLittleEndian(calorieTemp);

        byte[] distanceTemp = new byte[4];
        System.arraycopy(data, 8, distanceTemp, 0, distanceTemp.length);
        int distance = ByteUtils.bytesToIntLittleEndian(distanceTemp);
        StepBean stepBean = new StepBean(step, calorie, distance);

        if (listener != null) {
            listener.processData(new ResultBean(cmdCode, stepBean, 0));
        }
    }

    /**
     * 明光卡 返回灯的信息
     *
     * @param data {开关, 亮度, 模式, 模式颜色 RGB 3字节}
     */
    private static void notifyLightStatus(byte cmdCode, byte[] data) {

        // Needs at least six data bytes: switch, brightness and mode, then three color bytes. The
        // color bytes are copied out and also turned into a hex string by ByteUtils.bytesToHex.
        // Both forms go into the bean.
        byte openStatus = data[0];
        byte brightnessStatus = data[1];
        byte modeStatus = data[2];

        byte[] colorArray = new byte[3];
        System.arraycopy(data, 3, colorArray, 0, colorArray.length);
        String colorStr = ByteUtils.bytesToHex(colorArray);


        FlashPetCardStatusBean bean = new FlashPetCardStatusBean();
        bean.setOpenStatus(openStatus);
        bean.setBrightnessStatus(brightnessStatus);
        bean.setModeStatus(modeStatus);
        bean.setColorArray(colorArray);
        bean.setColorStr(colorStr);

        if (listener != null) {
            listener.processData(new ResultBean(cmdCode, bean, 0));
        }

    }

    /**
     * 明光卡 返回灯的信息
     *
     * @param data {开关, 亮度, 模式, 模式颜色 RGB 3字节}
     */
    private static void notifyLightStatusAlt(byte cmdCode, byte[] data) {

        // Decodes exactly as notifyLightStatus does. It differs only in being reached by reply 8
        // and reporting code 7.
        byte openStatus = data[0];
        byte brightnessStatus = data[1];
        byte modeStatus = data[2];

        byte[] colorArray = new byte[3];
        System.arraycopy(data, 3, colorArray, 0, colorArray.length);
        String colorStr = ByteUtils.bytesToHex(colorArray);


        FlashPetCardStatusBean bean = new FlashPetCardStatusBean();
        bean.setOpenStatus(openStatus);
        bean.setBrightnessStatus(brightnessStatus);
        bean.setModeStatus(modeStatus);
        bean.setColorArray(colorArray);
        bean.setColorStr(colorStr);
        if (listener != null) {
            listener.processData(new ResultBean(cmdCode, bean, 0));
        }
    }


    private static void notifyDateTime(byte cmdCode, byte[] data) {
        // The year is two bytes, high byte first, so 0x12,0x34 gives 0x1234. This is the reverse
        // of ClockProtocol's order.
        int year = ((data[1] & 0xff));
        year += ((data[0] & 0xff)) << 8;


        int month = (data[2] & 0xff);
        int day = (data[3] & 0xff);

        int hour = (data[4] & 0xff);
        int minute = (data[5] & 0xff);
        int second = (data[6] & 0xff);

        // Starts from the current time, so fields not set below, such as milliseconds, keep their
        // current values.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // The device counts months from 1, while Calendar counts from 0.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);

        if (listener != null) {
            listener.processData(new ResultBean(cmdCode, calendar, 0));
        }
    }


    /**
     * 读取宠物指令
     */
    public static byte[] buildInitCommand() {
        // Command 1 with a one-byte data field of 1. The length bytes run high then low. The
        // checksum is a fixed constant, so changing any other byte means recomputing it.
        byte[] order =
                {66,  //标识信头
                        0b00000001, //设备类型：手电
                        0b00000001,
                        0b00000001, // 初始化
                        0b00000000, // 数据域长度（高位）
                        0b00000001, // 数据域长度（低位）
                        1,  // 数据域内容
                        0b01000111, // 校验码
                        76}; // 标识尾部

        return order;
    }

    /**
     * 同步宠物时间指令
     */
    public static byte[] buildSetTimeCommand() {
        // 15 bytes: six header bytes, seven data bytes, the checksum and the tail.
        byte[] order = new byte[15];
        order[0] = 66;
        order[1] = 0b00000001;
        order[2] = 0b00000001;
        order[3] = 0b00001001;
        order[4] = 0b00000000; // 数据域长度（高位）
        order[5] = 0b00000111; // 数据域长度（低位）

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        // The year goes high byte first, the order in which notifyDateTime reads it back.
        order[6] = (byte) ((year >> 8) & 0xFF);          //年
        order[7] = (byte) (year & 0xFF);
        order[8] = (byte) (month & 0xFF);               //月
        order[9] = (byte) (date & 0xFF);                //日
        order[10] = (byte) (hour & 0xFF);               //时
        order[11] = (byte) (minute & 0xFF);             //分
        order[12] = (byte) (second & 0xFF);           //秒
        // Computed after every data byte is filled and before the tail is written, so order[14] is
        // still zero at this point.
        order[13] = ByteUtils.checksum(order, 2);
        order[14] = 76;

        return order;
    }

    /**
     * 明光卡  设置灯光指令
     */
    public static byte[] buildColorCommand(byte openStatus, byte brightnessStatus, byte modeStatus, byte[] colorArray) {
        // 14 bytes: six header bytes, six data bytes, the checksum and the tail. colorArray needs
        // at least three entries, or an ArrayIndexOutOfBoundsException reaches the caller, since
        // nothing here catches it.
        byte[] order = new byte[14];
        order[0] = 66;// 标识信头
        order[1] = 0b00000001;//设备类型：发光卡
        order[2] = 0b00000001;
        order[3] = 0b00000101;//设置灯的状态码 5
        order[4] = 0b00000000; // 数据域长度（高位）
        order[5] = 0b00000110; // 数据域长度（低位）
        order[6] = openStatus; // 开关
        order[7] = brightnessStatus;
        order[8] = modeStatus;
        order[9] = colorArray[0];
        order[10] = colorArray[1];
        order[11] = colorArray[2];
        // Computed after all six data bytes are in place and before the tail byte is written.
        order[12] = ByteUtils.checksum(order, 2);
        order[13] = 76;

        return order;
    }


    /**
     * 查询宠物状态指令
     */
    public static byte[] buildQueryCommand() {
        // Command 7 with an empty data field, giving an 8-byte frame. A reply 8 is decoded by
        // notifyLightStatusAlt and reported as 7.
        byte[] order =
                {66,  // 标识信头
                        0b00000001, //设备类型：手电
                        0b00000001,
                        0b00000111, // 7：查询宠物状态
                        0b00000000, // 数据域长度（高位）
                        0, // 数据域长度（低位）
                        0b01001011, // 校验码
                        76}; // 标识尾部
        return order;
    }

    /**
     * 查询更多宠物状态指令
     */
    public static byte[] buildExtendedQuery() {
        // Command 13 with an empty data field. A reply 14 is handled by notifyInteger and reported
        // as 13.
        byte[] order =
                {66,  // 标识信头
                        0b00000001, //设备类型：手电
                        0b00000001,
                        0b00001101, // 13：查询更多宠物状态
                        0b00000000, // 数据域长度（高位）
                        0, // 数据域长度（低位）
                        0b01010001, // 校验码
                        76}; // 标识尾部
        return order;
    }

}
