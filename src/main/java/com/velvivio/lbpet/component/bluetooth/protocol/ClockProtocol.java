/*
 * Decodes reply frames from the clock device and builds the command frames sent to it. parse finds
 * the first 66 header byte and reads the command code. It then reads a two-byte length, low byte
 * first, and the data field. If the checksum byte and the 76 tail match, it calls one notify
 * method chosen by command code. Each notify method turns the data bytes into a value object and
 * hands it to the single static listener, tagged with the reply code minus one. The build methods
 * return new frames in the same layout.
 */
package com.velvivio.lbpet.component.bluetooth.protocol;

import com.velvivio.lbpet.component.bluetooth.bean.IntPair;
import com.velvivio.lbpet.component.bluetooth.bean.StepBean;
import com.velvivio.lbpet.component.bluetooth.util.ByteUtils;
import java.util.Calendar;

/**
 * 时钟 卡片/徽章
 */
public class ClockProtocol extends ProtocolBase {

    /**
     * Shared by every parse call in the process. Each setListener call replaces it, and while it
     * is null decoded results are dropped.
     */
    private static DataListener listener;

    public static void setListener(DataListener listener) {
        ClockProtocol.listener = listener;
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
            // only the first 66 byte found is used.
            for (int i = 0; i < value.length; i++) {
                if (66 == value[i]) { // 标识信头
                    int index = i + 3;
                    cmdCode = value[index];

                    index += 1;
                    int dataLen = (0xff & value[index]);
                    // Low byte first: bytes 0x0C,0x00 give 12 and 0x00,0x01 give 256. Masking the
                    // low byte with 0xff keeps values above 127 from turning negative.
                    dataLen = (dataLen + (0xFF00 & (value[index += 1] << 8))); // 数据域长度（低位在前）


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
            e.printStackTrace();
        }

        // Reply codes are even, and each is reported with the odd code before it. For example,
        // reply 4 is reported as 3, the code buildSetTimeCommand sends. Any other code is ignored.
        if (76 == eofCode && checkCode_calc == checkCode_get) { // 标识尾部
            try {
                if (2 == cmdCode) {
                    notifyIntTriple((byte) 1, realData);
                } else if (4 == cmdCode) {
                    notifyDateTime((byte) 3, realData);
                } else if (6 == cmdCode) {
                    notifyText((byte) 5, realData);
                } else if (8 == cmdCode) {
                    notifyDeviceState((byte) 7, realData);
                } else if (10 == cmdCode) {
                    notifyInteger((byte) 9, realData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * 返回设备状态（低7位为状态，最高位为充电状态）
     */
    private static void notifyDeviceState(byte cmdCode, byte[] data) {
        // data[0]=0x85 gives state 5 and charge flag 1. The shift acts on the sign-extended byte,
        // and the mask keeps only its top bit.
        byte deviceState = (byte) (data[0] & 0x07F);
        byte deviceChargeState = (byte) (data[0] >> 7 & 0x01);
        IntPair pair = new IntPair(deviceState, deviceChargeState);

        if (listener != null) {
            listener.processData(new ResultBean(cmdCode, pair, 0));
        }
    }

    /**
     * 返回文本数据（只保留正值字节）
     */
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
     * 返回单字节状态值
     */
    private static void notifyInteger(byte cmdCode, byte[] data) {

        // The signed byte is boxed as it is, so 0xFF is reported as -1.
        byte isWear = data[0];

        if (listener != null) {
            listener.processData(new ResultBean(cmdCode, Integer.valueOf(isWear), 0));
        }
    }

    private static void notifyDateTime(byte cmdCode, byte[] data) {
        // The year is two bytes, low byte first, so 0x34,0x12 gives 0x1234. Every other field is
        // one unsigned byte.
        int year = ((data[0] & 0xff));
        year += ((data[1] & 0xff)) << 8;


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
     * 读取宠物
     */
    public static byte[] buildInitCommand() {
        // Fixed frame with command 1 and a one-byte data field. The checksum byte is a constant,
        // so changing any other byte means recomputing it.
        byte[] order =
                {66,  //标识信头
                        0x02, //设备类型：时钟
                        0x01,
                        0x01, // 初始化
                        0x01, // 数据域长度（低位）
                        0x00, // 数据域长度（高位）
                        0x00, // 数据域内容
                        71,  // 校验码
                        76}; //标识尾部

        return order;
    }

    /**
     * 同步宠物时间
     */
    public static byte[] buildSetTimeCommand() {
        // 15 bytes: six header bytes, seven data bytes, the checksum and the tail.
        byte[] order = new byte[15];
        order[0] = 66;
        order[1] = 0x02;
        order[2] = 0x01;
        order[3] = 0x03;
        order[4] = 0x07; // 数据域长度（低位）
        order[5] = 0x00; // 数据域长度（高位）

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DATE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        // The year goes low byte first, matching how notifyDateTime reads it back.
        order[6] = (byte) ((year) & 0xFF);          //年
        order[7] = (byte) ((year >> 8) & 0xFF);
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
     * 查询宠物状态
     */
    public static byte[] buildStatusQuery() {
        // Command 7 with an empty data field, giving an 8-byte frame. The device's reply 8 is
        // decoded by notifyDeviceState and reported as 7.
        byte[] order =
                {66,  // 标识信头
                        0x02, //设备类型：时钟
                        0x01,
                        0x07, // 7：查询宠物状态
                        0x00, // 数据域长度（低位）
                        0x00, // 数据域长度（高位）
                        76,  // 校验码
                        76}; // 标识尾部
        return order;
    }

}
