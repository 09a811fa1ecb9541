/*
 * Works out at class-load time which terminal model the code is running on, and which serial
 * device paths and baud rate belong to it, keeping the result in private static fields. The static
 * initializer first takes a model string from a PDAConfig.txt properties file on external storage
 * via readDeviceInfo. It then falls back to the system properties ro.cw.model2 and ro.cw.model,
 * and finally to the build display string. A dotted value of the form brand.cpu.model is matched
 * against known model and CPU names, and each match overwrites the default paths before any member
 * of the class can be used.
 */
package device.config;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;

import util.HexUtils;

public class DeviceConfig {
    /**
     * Log tag shared by every message from this class, joined to HexUtils.prefix.
     */
    private static final String TAG = HexUtils.prefix + "ConfigQcom";

    public static boolean enabled = true;
    private String label;
    private int code;

    /**
     * Starts as the upper-cased build display string, which the display-string patterns further
     * down test when no model string is found; otherwise the static initializer replaces it with
     * the third field of that string or a normalized name such as C60_QCM2150_100.
     */
    private static String model = Build.DISPLAY.toUpperCase();

    //串口波特率
    private static int baudRate = 9600;
    //次串口路径
    private static String uartPathSecondary = "/dev/ttyMT3";
    // 第三个串口
    private static String uartPathTertiary = null;
    //主串口路径
    private static String uartPath = "/dev/ttyMT3";

    //uhf串口
    private static String uartPathUhf = "";
    /**
     * An empty string marks these paths as unassigned; only some model branches set the UHF,
     * backup, barcode, RFID and SAM paths, so on every other device they stay empty.
     */
    private static String uartPathBackup = "";
    private static String uartPathBarcode = "";
    //rfid串口
    private static String uartPathRfid = "";
    private static String uartPathSam = "";
    //指纹串口
    private static String uartPathFingerprint = "/dev/ttyMT0";

    //model
    public static String modelC6000_6735 = "C6000_6735";
    /**
     * Several of these constants are copied into model by the static initializer, for example
     * modelC70_6763 for a C70 on CPU 6763, so the reported model equals the constant's value at
     * class-load time.
     */
    public static String modelH100_6735 = "H100_6735";
    public static String modelC70_6735 = "C70_6735";
    public static String modelC72_6735 = "C72_6735";
    public static String modelC76_6735 = "C76_6735";
    public static String modelC70_6763 = "C70_6763";
    public static String modelC71_6763 = "C71_6763";
    public static String modelC72_6763 = "C72_6763";
    public static String modelC6000_8909 = "C6000_8909";
    public static String modelC4050_8909 = "C4050_8909";
    public static String modelC4000_6582 = "C4000_6582";
    public static String modelC4050_6582 = "C4050_6582";
    public static String modelC4000_6577 = "C4000_6577";

    /**
     * The A4 branch with CPU 8953 assigns modelA8_8953_90 rather than an A4 name, so an A4 on that
     * CPU reports the same model name and ports as an A8 on 8953.
     */
    public static String modelA8_8909 = "A8_8909";
    public static String modelA8_8953_90 = "A8_8953_90";
    public static String modelA4_8953_90 = "A4_8953_90";
    public static String modelA4_RK_3568_110 = "A4_RK_3568_110";
    public static String modelA4C8_RK_3568_110 = "A4C8_RK_3568_110";

    static {
        // Runs once, when the class is first initialized. Every static field it writes is declared
        // above it, so those initializers have already run and cannot overwrite what this block
        // sets; a field initializer added below the block would run afterwards and replace the
        // detected value.
        DeviceInfo deviceInfo = readDeviceInfo();

        // 先取配置文件
        String cw_model = "";
        // The file's model takes precedence; a missing file, an unreadable file or an absent or
        // blank model key all leave an empty string, which sends control to the system property
        // lookups.
        if (deviceInfo != null && deviceInfo.getModel() != null && deviceInfo.getModel().length() > 0) {
            cw_model = deviceInfo.getModel();
        }
        if (cw_model == null || cw_model.isEmpty()) {
            try {
                // SystemProperties is not part of the public SDK, so it is reached through
                // reflection; get is static, hence the null receiver. If the class or method
                // cannot be found or the call fails, cw_model keeps its current value and the next
                // source is tried.
                Class<?> clazz = Class.forName("android.os.SystemProperties");
                Method getMethod = clazz.getDeclaredMethod("get", String.class);
                cw_model = (String) getMethod.invoke(null, "ro.cw.model2");
                try {
                    Log.d(TAG, "cw.model2:" + cw_model);
                } catch (Exception e) {
                    // logging failure is ignored
                }
            } catch (Exception e) {
                // property not readable, keep the current value
            }
        }
        // Consulted only when the file and ro.cw.model2 both gave nothing, so ro.cw.model2 wins
        // whenever both properties are set.
        if (cw_model == null || cw_model.isEmpty()) {
            try {
                Class<?> clazz = Class.forName("android.os.SystemProperties");
                Method getMethod = clazz.getDeclaredMethod("get", String.class);
                cw_model = (String) getMethod.invoke(null, "ro.cw.model");
                try {
                    Log.d(TAG, "cw.model:" + cw_model);
                } catch (Exception e) {
                    // logging failure is ignored
                }
            } catch (Exception e) {
                // property not readable, keep the current value
            }
        }
        Log.d(TAG, "最终cw.modelxxx:" + cw_model);
        // A string from any of the three sources is parsed here; when all three are empty, or the
        // string has fewer than three fields, control falls through to the display-string
        // patterns further down.
        if (cw_model != null && cw_model.split("\\.").length >= 3) {
            // The value has at least three dot-separated fields: brand, CPU type, model. For
            // example brand.QCM2150.c60 gives model C60, cpu_type qcm2150 and brand brand, and the
            // C60 branch turns that into C60_QCM2150_100. Any fields after the third are ignored.
            String[] split = cw_model.split("\\.");
            model = split[2].toUpperCase();
            String cpu_type = split[1].toLowerCase();
            Log.d(TAG, "cpuType:" + cpu_type);
            // Brand.brand is written only on this path, so it stays null when the model is taken
            // from the display string.
            Brand.brand = split[0];
            // Branches are tested in order and the first match wins, so a contains test can catch
            // names meant for a later one: any name containing A4 never reaches the A8 test. When
            // a family matches but no CPU test does, model keeps the bare upper-cased third field
            // and the default paths stay in place.
            if (model.equals("CW95")) {
                model = "CW95_6762";
                uartPath = "/dev/ttyS1";
                uartPathFingerprint = "/dev/ttyS1";
                uartPathSecondary = "/dev/ttyS0";
                uartPathTertiary = "/dev/ttyS0";
            } else if (model.contains("CW108")) {
                // Here the raw second field is used rather than the lower-cased cpu_type, and it
                // only needs to contain 8781 or 8791; both variants get the same port layout and
                // differ only in the reported name.
                if (split[1].contains("8781")) {
                    model = "CW108_8781";
                    uartPathUhf = "/dev/ttyS0";
                    uartPathFingerprint = "/dev/ttyS0";
                    uartPathBackup = "/dev/ttyS1";
                } else if (split[1].contains("8791")){
                    model = "CW108_8791";
                    uartPathUhf = "/dev/ttyS0";
                    uartPathFingerprint = "/dev/ttyS0";
                    uartPathBackup = "/dev/ttyS1";
                }
            } else if (model.equals("MC50")) {
                // MC50 and MC51 are recognized only on CPU 4350, where UHF and barcode share
                // /dev/ttyHS1; any other CPU type keeps model MC50 or MC51 with the default paths.
                if (cpu_type.equals("4350")) {
                    model = "MC50_4350_120";
                    uartPathUhf = "/dev/ttyHS1";
                    uartPathBarcode = "/dev/ttyHS1";
                }
            } else if (model.equals("MC51")) {
                if (cpu_type.equals("4350")) {
                    model = "MC51_4350_140";
                    uartPathUhf = "/dev/ttyHS1";
                    uartPathBarcode = "/dev/ttyHS1";
                }
            } else if (model.equals("C60")) {
                if (cpu_type.equals("qcm2150")) {
                    model = "C60_QCM2150_100";
                } else if (cpu_type.equals("smd450")) {
                    model = "C60_SMD450_100";
                } else if (cpu_type.equals("6765")){
                    model = "C60_6765_110";
                    uartPathUhf="/dev/ttyS0";
                }
            } else if (model.contains("C66")) {
                // The contains test also admits names such as C66P, and the chosen name depends
                // only on cpu_type, so sm6115 yields C66P_SM6115_110 whether the third field was
                // C66 or C66P.
                if (cpu_type.equals("sm6115")) {
                    model = "C66P_SM6115_110";
                    uartPath = "/dev/ttyHS1";
                    uartPathUhf = "/dev/ttyHS1";
                    uartPathFingerprint = "/dev/ttyHS1";
                } else if (cpu_type.equals("8953")) {
                    model = "C66_8953";
                    uartPath = "/dev/ttyHS0";
                    uartPathFingerprint = "/dev/ttyHS0";
                }else if (cpu_type.equals("smd450")) {
                    model = "C66_SMD450_90";
                    uartPath = "/dev/ttyHS0";
                    uartPathUhf = "/dev/ttyHS0";
                    uartPathFingerprint = "/dev/ttyHS0";
                }
            } else if (model.contains("C61")) {
                if (cpu_type.equals("smd450")) {
                    model = "C61_SMD450_90";
                    uartPath = "/dev/ttyHS0";
                    uartPathUhf = "/dev/ttyHS0";
                    uartPathFingerprint = "/dev/ttyHS0";
                }else if(cpu_type.equals("sm6115")){
                    model = "C61P_SM6115_110";
                    uartPath = "/dev/ttyHS1";
                    uartPathUhf = "/dev/ttyHS1";
                    uartPathFingerprint = "/dev/ttyHS1";
                }
            } else if (model.contains("A4")) {
                // Only A4 and URA4 are mapped by CPU here and A4C-8 has its own branch; any other
                // name containing A4 keeps the bare model with the default paths.
                if (model.equals("A4") || model.equals("URA4")) {
                    if (cpu_type.equals("3568")) {
                        model = modelA4_RK_3568_110;
                        uartPathUhf = "/dev/ttyS9";
                        uartPathSam = "/dev/ttyS3";
                    } else if (cpu_type.equals("8953")) {
                        model = modelA8_8953_90;
                        uartPath = "/dev/ttyMSM2";
                        uartPathFingerprint = "/dev/ttyMSM1";
                        uartPathUhf = "/dev/ttyMSM2";
                        uartPathSam = "/dev/ttyMSM1";
                    } else if (cpu_type.equals("sm6115")){
                        model = "URA4_SM6115_130";
                        uartPathUhf = "/dev/ttyHS0";
                        uartPathSam = "/dev/ttyHS1";
                    }
                } else if (model.equals("A4C-8")) {
                    if (cpu_type.equals("3568")) {
                        model = modelA4C8_RK_3568_110;
                        uartPathUhf = "/dev/ttyS9";
                        uartPathSam = "/dev/ttyS3";
                    }
                }
            } else if (model.contains("A8")) {
                if (cpu_type.equals("8953")) {
                    model = modelA8_8953_90;
                    uartPath = "/dev/ttyMSM2";
                    uartPathFingerprint = "/dev/ttyMSM1";
                    uartPathUhf = "/dev/ttyMSM2";
                    uartPathSam = "/dev/ttyMSM1";
                } else if (cpu_type.equals("8909")) {
                    model = modelA8_8909;
                    uartPath = "/dev/ttyHSL1";
                    uartPathSam = "/dev/ttyHSL0";
                }
            } else if (model.contains("P80")) {
                if (cpu_type.equals("8953")) {
                    // P80 on CPU 8953 has two layouts chosen by Android version. API level 28 uses
                    // the ttyMSM devices and adds a UHF path; any other level uses /dev/ttyHSL0
                    // for both the main and fingerprint ports.
                    if (isAndroid9()) {
                        Log.d(TAG, " cw.model3: P80_8953_90");
                        model = "P80_8953_90";
                        uartPath = "/dev/ttyMSM2";
                        uartPathFingerprint = "/dev/ttyMSM1";
                        uartPathUhf = "/dev/ttyMSM2";
                    } else {
                        model = "P80_8953";
                        uartPath = "/dev/ttyHSL0";
                        uartPathFingerprint = "/dev/ttyHSL0";
                    }
                } else if (cpu_type.equals("smd450")) {
                    model = "P80_SMD450";
                    uartPath = "/dev/ttyHSL0";
                    uartPathFingerprint = "/dev/ttyHSL0";
                } else if (cpu_type.equals("8786")) {
                    model = "P80_8786_130";
                    uartPathUhf = "/dev/ttyS1";
                    uartPathFingerprint = "/dev/ttyS0";
                    uartPathBackup = "/dev/ttyS0";
                }
            } else if (model.startsWith("CW103")) {
                if (cpu_type.equals("6765")) {
                    model = "CW103_6765";
                    uartPathUhf = "/dev/ttyS1";
                    uartPathFingerprint = "/dev/ttyS0";
                    uartPathSecondary = "/dev/ttyS0";
                    uartPathTertiary = "/dev/ttyS0";
                }
            } else if (model.startsWith("C70")) {
                // C70, C71 and C72 use startsWith, so a third field such as C70S still enters its
                // family. On CPU 6763 the main and fingerprint ports share ttyMT1, and the
                // secondary and tertiary ports share ttyMT0.
                if (cpu_type.equals("6735")) {
                    //C70-6735
                    uartPath = "/dev/ttyMT3";
                    uartPathFingerprint = "/dev/ttyMT3";
                    model = "C70_6735";
                } else if (cpu_type.equals("6763")){
                    model = modelC70_6763;
                    uartPath = "/dev/ttyMT1";
                    uartPathFingerprint = "/dev/ttyMT1";
                    uartPathSecondary = "/dev/ttyMT0";
                    uartPathTertiary = "/dev/ttyMT0";
                }
            } else if (model.startsWith("C71")) {
                if (cpu_type.equals("6763")) {
                    //C71-6763
                    model = modelC71_6763;
                    uartPath = "/dev/ttyMT1";
                    uartPathFingerprint = "/dev/ttyMT1";
                    uartPathSecondary = "/dev/ttyMT0";
                    uartPathTertiary = "/dev/ttyMT0";
                }
            } else if (model.startsWith("C72")) {
                //C72-6765
                if (cpu_type.equals("6765")) {
                    model = "C72_6765";
                    uartPathUhf = "/dev/ttyS1";
                    uartPathFingerprint = "/dev/ttyS1";
                    uartPathSecondary = "/dev/ttyS0";
                    uartPathTertiary = "/dev/ttyS0";
                } else if (cpu_type.equals("6735")) {
                    //C72-6735
                    uartPathRfid = "/dev/ttyMT0";
                    uartPath = "/dev/ttyMT3";
                    uartPathFingerprint = "/dev/ttyMT3";
                    model = "C72_6735";
                } else if (cpu_type.equals("6763")){
                    model = modelC72_6763;
                    uartPath = "/dev/ttyMT1";
                    uartPathFingerprint = "/dev/ttyMT1";
                    uartPathSecondary = "/dev/ttyMT0";
                    uartPathTertiary = "/dev/ttyMT0";
                }
            } else if (model.startsWith("C75")) {
                if (cpu_type.equals("6735")) {
                    //C75-6735
                    uartPath = "/dev/ttyMT3";
                    model = "C75_6735";
                }
            } else if (model.startsWith("C76")) {
                if (cpu_type.equals("6735")) {
                    //C76-6735
                    uartPath = "/dev/ttyMT3";
                    uartPathFingerprint = "/dev/ttyMT3"; //指纹
                    model = "C76_6735";
                }
            } else if (model.startsWith("C6000")) {
                if (cpu_type.equals("8909")) {
                    //C6000-8909
                    model = "C6000_8909";
                    uartPath = "/dev/ttyHSL1";
                    uartPathFingerprint = "/dev/ttyHSL1"; //指纹
                } else if (cpu_type.equals("6735")) {
                    //C6000-6735
                    uartPath = "/dev/ttyMT2";
                    uartPathFingerprint = "/dev/ttyMT0"; //指纹
                    model = "C6000_6735";
                    uartPathSecondary = "/dev/ttyMT2";
                    // Only this branch changes baudRate, from its 9600 default to 115200, and it
                    // also moves the secondary port to /dev/ttyMT2.
                    baudRate = 115200;
                }
            } else if (model.contains("C4000")) {
                if (cpu_type.equals("6582")) {
                    //C4000-6582
                    model = "C4000_6582";
                    uartPath = "/dev/ttyMT3";
                    uartPathFingerprint = "/dev/ttyMT0"; //指纹
                } else if (cpu_type.equals("6577")) {
                    //C4000-6577
                    model = "C4000_6577";
                    uartPath = "/dev/ttyMT3";
                    uartPathFingerprint = "/dev/ttyMT0"; //指纹
                }
            } else if (model.contains("C4050")) {
                if (cpu_type.equals("6582")) {
                    //C4050-6582
                    model = "C4050_6582";
                    uartPath = "/dev/ttyMT3";
                    uartPathFingerprint = "/dev/ttyMT0"; //指纹
                } else if (cpu_type.equals("8909")) {
                    //C4050-8909
                    model = "C4050_8909";
                    uartPath = "/dev/ttyHSL1";
                    uartPathFingerprint = "/dev/ttyHSL1"; //指纹
                }
            } else if (model.contains("H100")) {
                if (cpu_type.equals("8953")) {
                    //H100-8953
                    model = "H100_8953";
                    uartPath = "/dev/ttyHSL0";
                    uartPathFingerprint = "/dev/ttyHSL0";
                } else if (cpu_type.equals("6735")) {
                    // H100 on 6735 keeps the default /dev/ttyMT3 main and /dev/ttyMT0 fingerprint
                    // paths; only the name changes.
                    model = "H100_6735";
                    //H100-6735
                }
            }
        } else if (model.contains("C4000")) {
            // Reached only when no model string was found, so the upper-cased build display string
            // is matched by substring instead. Any display containing C4000 maps to C4000_6577
            // whatever its CPU.
            model = "C4000_6577";
            uartPath = "/dev/ttyMT3";
            uartPathFingerprint = "/dev/ttyMT0"; //指纹
        } else if (model.contains("40006577")) {
            model = "C4000_6577";
            uartPath = "/dev/ttyMT3";
            uartPathFingerprint = "/dev/ttyMT0"; //指纹
        } else if (model.contains("40006582")) {
            model = "C4000_6582";
            uartPath = "/dev/ttyMT3";
            uartPathFingerprint = "/dev/ttyMT0"; //指纹
        } else if (model.contains("40506582")) {
            model = "C4050_6582";
            uartPath = "/dev/ttyMT3";
            uartPathFingerprint = "/dev/ttyMT0"; //指纹
        } else if (model.contains("40508909")) {
            model = "C4050_8909";
            uartPath = "/dev/ttyHSL1";
            uartPathFingerprint = "/dev/ttyHSL1"; //指纹
        } else if (model.contains("60008909")) {
            model = "C6000_8909";
            uartPath = "/dev/ttyHSL1";
            uartPathFingerprint = "/dev/ttyHSL1"; //指纹
        } else if (model.contains("6735")) {
            // Within displays containing 6735, the test for 6000 comes before those for 100, 72
            // and the 70 variants. A display matching none of these keeps its raw value as model
            // with the default paths, because it never reaches the final else.
            if (model.contains("6000")) {
                //C6000-6735
                model = "C6000_6735";
                uartPath = "/dev/ttyMT2";
                uartPathFingerprint = "/dev/ttyMT0"; //指纹
            } else if (model.contains("100")) {
                model = "H100_6735";
                //H100-6735
            } else if (model.contains("72")) {
                //C72-6735
                uartPath = "/dev/ttyMT3";
                uartPathFingerprint = "/dev/ttyMT3"; //指纹
                model = "C72_6735";
            } else if (model.contains("70S") || model.contains("70E") || model.contains("70F")) {
                //C70-6735
                uartPath = "/dev/ttyMT3";
                uartPathFingerprint = "/dev/ttyMT3"; //指纹
                model = "C70_6735";
            }
        } else if (model.contains("20151118")) {
            //C4050-8909
            model = "C4050_8909";
            uartPath = "/dev/ttyHSL1";
            uartPathFingerprint = "/dev/ttyHSL1"; //指纹
        } else {
            //其他机型
            model = "C4000_6735";
            uartPath = "/dev/ttyMT3";
            uartPathFingerprint = "/dev/ttyMT0"; //指纹
        }
        // Logs the final choice once; baudRate and the secondary, tertiary, backup, barcode and
        // SAM paths are not included.
        Log.i(TAG, String.format("model=%s,uartPath=%s,uartPath_Fingerprint=%s,uartPath_RFID=%s,uartPath_UHF=%s",
                model, uartPath, uartPathFingerprint, uartPathRfid, uartPathUhf));
    }

    /**
     * Private, so create is the only way to get an instance; the value passed in becomes what
     * getCode returns until setCode is called.
     */
    private DeviceConfig(int i) {
        this.code = i;
    }

    /**
     * Each call builds a new instance with code 8888 and a null label; nothing is cached.
     */
    public static DeviceConfig create() {
        return new DeviceConfig(8888);
    }

    /**
     * Holds the brand taken from the first field of the model string; its only field is private
     * and static, so it is read or written only from code inside DeviceConfig.
     */
    public abstract static class Brand{
        private static String brand;
    }

    /**
     * True only on API level 28, which is Android 9; used just to pick between the two P80 layouts
     * on CPU 8953.
     */
    private static boolean isAndroid9() {
        return Build.VERSION.SDK_INT == 28;
    }

    /**
     * Values read from the config file; each field stays null when its key is missing or blank.
     */
    static class DeviceInfo {
        private String model;
        private String uart;

        public String getModel() {
            return model;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setUart(String uart) {
            this.uart = uart;
        }
    }

    /**
     * Returns null when the file is absent or cannot be read, otherwise a DeviceInfo whose model
     * may still be null; the static initializer checks both cases. It is called during class
     * initialization, before any other member of this class is available.
     */
    public static DeviceInfo readDeviceInfo() {
        DeviceInfo deviceInfo = null;
        // The file sits at the root of external storage and is parsed as Java properties, so its
        // lines take the form key=value, for example model=brand.cpu.model, with the keys model
        // and uart.
        String configPath = Environment.getExternalStorageDirectory() + File.separator + "PDAConfig.txt";
        Log.i(TAG, "getDeviceInfoFromFile configPath=" + configPath);

        File configFile = new File(configPath);

        if (configFile.exists() == false) {
            return null;
        }

        Properties props = new Properties();

        FileInputStream in = null;

        try {
            // Once the file opens and loads, a DeviceInfo is returned even if neither key is
            // present.
            deviceInfo = new DeviceInfo();
            in = new FileInputStream(configPath);

            props.load(in);

            String model = props.getProperty("model");
            // Blank values are treated like missing ones, so an empty model= line still lets the
            // system properties decide.
            if (model != null && model.isEmpty() == false) {
                deviceInfo.setModel(model);
            }
            Log.i(TAG, "getDeviceInfoFromFile" + "====> " + "model=" + model);

            String uart = props.getProperty("uart");
            if (uart != null && uart.isEmpty() == false) {
                deviceInfo.setUart(uart);
            }
            Log.i(TAG, "getDeviceInfoFromFile" + "====> " + "uart=" + uart);
        } catch (FileNotFoundException e) {
            // On an open or read failure the partly filled object is dropped and null is returned,
            // the same result as a missing file.
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the early returns from the catch blocks, so the stream
            // is always closed once it was opened; a failed close is only printed and does not
            // change the returned value.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return deviceInfo;
    }

    /**
     * Starts as null, since create never sets it, and changes only through setLabel.
     */
    public String getLabel() {
        return label;
    }

    public int getCode() {
        return code;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Overwrites the 8888 set by create.
     */
    public void setCode(int code) {
        this.code = code;
    }
}
