/*
 * Shows and edits the settings of a UHF RFID reader reached through activity.device: frequency
 * region and hopping, per-antenna power and enable flags, link parameters, Gen2 session and
 * target, inventory data mode, network addresses, work mode, trigger and relay inputs. Every read
 * follows one path: a get method queries the reader on the calling thread and wraps the result in
 * a Message whose what names the setting and whose arg1 is 1 when a toast is wanted.
 * messageHandler then applies that Message to the views on the main looper. refreshAll runs all
 * reads on one background thread with toasts off, and the Get buttons run the same reads on the
 * click thread with toasts on. Writes happen directly in click listeners, which turn spinner
 * positions or text into device values, call the matching reader setter and toast its boolean
 * result. Several spinners store device values with an offset (power minus one, upper link
 * parameters minus four), so every read and write pair must use the same mapping.
 */
package app.telsatro;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.uhf.R;
import com.example.uhf.activity.UHFMainActivity;

import java.util.ArrayList;
import java.util.List;

import entity.AntennaPower;
import entity.AntennaResult;
import entity.EpcTidUserMode;
import entity.Gen2Params;
import entity.IpPort;
import types.Antenna;
import garrovan.UiUtils;

public class UhfSettingsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Message codes. Each read method tags its Message with one of these, and the switch in
     * messageHandler uses it to choose which views to update, so the values must stay distinct
     * from one another.
     */
    private static final int Msg_GetFrequency = 1;
    private static final int Msg_GetLinkParams = 3;
    private static final int Msg_GetAntennas = 4;
    private static final int Msg_GetPower = 5;
    private static final int Msg_GetContinuousWave = 7;
    private static final int Msg_GetGen2Params = 8;
    private static final int Msg_GetLocalIp = 9;
    private static final int Msg_GetDestIp = 11;
    private static final int Msg_GetWorkMode = 12;
    private static final int Msg_GetTrigger = 13;
    private static final int Msg_GetInputStatus = 14;

    /**
     * Host activity, assigned in onActivityCreated before any view is bound. Every device call goes through its
     * device field, and the phase checkbox reads and writes its phase flag.
     */
    private UHFMainActivity activity;
    private String tag = "UHFSetFragment";

    /**
     * The user-memory pointer and length rows are visible only while the EPC+TID+USER inventory
     * mode is selected or read back.
     */
    LinearLayout userPtrLayout;
    LinearLayout userLenLayout;
    EditText userPtrEdit;
    EditText userLenEdit;
    RadioButton epcTidUserRadio;
    RadioButton epcTidRadio;
    RadioButton epcRadio;
    Button inventorySetButton;
    Button inventoryGetButton;

    /**
     * Per-antenna power buttons. All sixteen share powerClickListener, which uses the clicked
     * view's id to pick the spinner and the antenna.
     */
    private Button setPower1Button;
    private Button setPower2Button;
    private Button setPower3Button;
    private Button setPower4Button;
    private Button setPower5Button;
    private Button setPower6Button;
    private Button setPower7Button;
    private Button setPower8Button;
    private Button setPower9Button;
    private Button setPower10Button;
    private Button setPower11Button;
    private Button setPower12Button;
    private Button setPower13Button;
    private Button setPower14Button;
    private Button setPower15Button;
    private Button setPower16Button;

    /**
     * Button that writes all sixteen power spinners in a single background pass.
     */
    private Button setPowerButton;

    /**
     * Power spinners. Position p stands for power p+1 both when the value is read back and when it
     * is written.
     */
    private Spinner power1Spinner;
    private Spinner power2Spinner;
    private Spinner power3Spinner;
    private Spinner power4Spinner;
    private Spinner power5Spinner;
    private Spinner power6Spinner;
    private Spinner power7Spinner;
    private Spinner power8Spinner;
    private Spinner power9Spinner;
    private Spinner power10Spinner;
    private Spinner power11Spinner;
    private Spinner power12Spinner;
    private Spinner power13Spinner;
    private Spinner power14Spinner;
    private Spinner power15Spinner;
    private Spinner power16Spinner;

    private CheckBox buzzerCheck;
    private CheckBox fastInventoryCheck;
    private CheckBox phaseCheck;

    private Button antSetButton;
    private Button antGetButton;

    /**
     * Enable flags for antennas 1 to 16. They are filled from getAntennaStates and are sent in
     * full by AntennaSetClickListener.
     */
    private CheckBox ant1Check;
    private CheckBox ant2Check;
    private CheckBox ant3Check;
    private CheckBox ant4Check;
    private CheckBox ant5Check;
    private CheckBox ant6Check;
    private CheckBox ant7Check;
    private CheckBox ant8Check;
    private CheckBox ant9Check;
    private CheckBox ant10Check;
    private CheckBox ant11Check;
    private CheckBox ant12Check;
    private CheckBox ant13Check;
    private CheckBox ant14Check;
    private CheckBox ant15Check;
    private CheckBox ant16Check;
    /**
     * Master box. A click copies its state onto all sixteen antenna boxes without contacting the
     * reader.
     */
    private CheckBox antAllCheck;

    private Button setFreButton;
    private Button getFreButton;
    /**
     * Entries of R.array.arrayMode, loaded in bindViews. modeIndex matches against them by exact
     * string, so each entry must equal the text of the standard string resource returned by
     * frequencyStandardName.
     */
    private String[] modes;
    private Spinner modeSpinner;

    private RadioButton brazilRadio;
    private RadioButton americaRadio;
    private RadioButton othersRadio;
    private LinearLayout freHopLayout;

    private Button getPowerButton;
    /**
     * Hop frequency list. Its items are replaced whenever a region radio button is clicked.
     */
    private Spinner freHopSpinner;
    private Button setFreHopButton;

    private Button setAgreementButton;
    private Spinner agreementSpinner;

    private Button setLinkParamsButton;
    private Button getLinkParamsButton;
    private Spinner linkParamsSpinner;

    private CheckBox tagFocusCheck;
    private CheckBox fastIdCheck;

    private CheckBox continuousWaveCheck;

    private Spinner targetSpinner;
    private Spinner sessionSpinner;
    private Button setGen2Button;
    private Button getGen2Button;

    private Button resetButton;

    private EditText ipEdit;
    private EditText portEdit;
    private EditText subMaskEdit;
    private EditText gatewayEdit;
    private Button setLocalIpButton;
    private Button getLocalIpButton;

    EditText destIpEdit;
    EditText destPortEdit;
    Button setDestIpButton;
    Button getDestIpButton;

    Spinner workModeSpinner;
    Button setWorkModeButton;
    Button getWorkModeButton;

    Spinner triggerInputSpinner;
    Spinner triggerOutputSpinner;
    EditText triggerWorkTimeEdit;
    EditText triggerWaitTimeEdit;
    Button setTriggerButton;
    Button getTriggerButton;
    /**
     * Trigger parameter panel. It is shown only when the work mode read back or just written is
     * spinner position 2.
     */
    ConstraintLayout triggerLayout;

    Spinner relayInputSpinner;
    Button relayInputButton;

    Spinner input1Spinner;
    Spinner input2Spinner;
    Button getInputStatusButton;

    /**
     * Single listener shared by all seventeen power buttons.
     */
    PowerClickListener powerClickListener = new PowerClickListener();

    /**
     * Bound to the main looper, so handleMessage always runs on the UI thread, even when
     * refreshAll sent the Message from its worker thread. For every code, arg1 equal to 1 means
     * toast the outcome and 0 means update silently.
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // obj is the list returned by getPowers. A null list means the read failed, and no
                // spinner is touched.
                case Msg_GetPower: {
                    List<AntennaPower> powers = (List<AntennaPower>) msg.obj;
                    if (powers != null) {

                        // Each entry updates only the spinner for its own antenna. Antennas
                        // missing from the list keep whatever selection they already had.
                        for (AntennaPower entity : powers) {
                            Log.i("TAG+++", "entity =" + entity.getAnt() + " power=" + entity.getPower());
                            if (entity.getAnt() == Antenna.ANT1) {
                                int power = entity.getPower();
                                // Converts power to position by subtracting one: a power of 30
                                // selects position 29. This reverses the +1 in PowerClickListener.
                                power1Spinner.setSelection(power - 1);
                            } else if (entity.getAnt() == Antenna.ANT2) {
                                int power = entity.getPower();
                                power2Spinner.setSelection(power - 1);
                            } else if (entity.getAnt() == Antenna.ANT3) {
                                int power = entity.getPower();
                                power3Spinner.setSelection(power - 1);
                            } else if (entity.getAnt() == Antenna.ANT4) {
                                int power = entity.getPower();
                                power4Spinner.setSelection(power - 1);
                            } else if (entity.getAnt() == Antenna.ANT5) {
                                int power = entity.getPower();
                                power5Spinner.setSelection(power - 1);
                            } else if (entity.getAnt() == Antenna.ANT6) {
                                int power = entity.getPower();
                                power6Spinner.setSelection(power - 1);
                            } else if (entity.getAnt() == Antenna.ANT7) {
                                int power = entity.getPower();
                                power7Spinner.setSelection(power - 1);
                            } else if (entity.getAnt() == Antenna.ANT8) {
                                int power = entity.getPower();
                                power8Spinner.setSelection(power - 1);
                            } else if (entity.getAnt() == Antenna.ANT9) {
                                int power = entity.getPower();
                                power9Spinner.setSelection(power - 1);
                            } else if (entity.getAnt() == Antenna.ANT10) {
                                int power = entity.getPower();
                                power10Spinner.setSelection(power - 1);
                            } else if (entity.getAnt() == Antenna.ANT11) {
                                int power = entity.getPower();
                                power11Spinner.setSelection(power - 1);
                            } else if (entity.getAnt() == Antenna.ANT12) {
                                int power = entity.getPower();
                                power12Spinner.setSelection(power - 1);
                            } else if (entity.getAnt() == Antenna.ANT13) {
                                int power = entity.getPower();
                                power13Spinner.setSelection(power - 1);
                            } else if (entity.getAnt() == Antenna.ANT14) {
                                int power = entity.getPower();
                                power14Spinner.setSelection(power - 1);
                            } else if (entity.getAnt() == Antenna.ANT15) {
                                int power = entity.getPower();
                                power15Spinner.setSelection(power - 1);
                            } else if (entity.getAnt() == Antenna.ANT16) {
                                int power = entity.getPower();
                                power16Spinner.setSelection(power - 1);
                            }
                        }
                        // refreshAll passes arg1 = 0, so the silent refresh updates the spinners
                        // without a toast. Only the Get Power button asks for one.
                        if(msg.arg1 == 1) {
                            UiUtils.showToastResource(activity, R.string.uhf_msg_read_power_succ);
                        }

                    } else {
                        if(msg.arg1 == 1) {
                            UiUtils.showToastResource(activity, R.string.uhf_msg_read_power_fail);
                        }
                    }
                    break;
                }

                case Msg_GetFrequency: {
                    // Stays -1 unless the reader's code maps to an entry of modes.
                    int region = -1;

                    // obj already holds a spinner index computed by frequencyModeIndex, not the
                    // raw device code. A value of -1 means the code had no matching entry.
                    int tmp = ((int) msg.obj);
                    if (tmp != -1) {
                        // Clamps an index past the end of the spinner to the last item. With 10
                        // items, an index of 12 becomes 9.
                        if (tmp > (modeSpinner.getCount() - 1)) tmp = modeSpinner.getCount() - 1;

                        region = tmp;
                        modeSpinner.setSelection(region);

                        if(msg.arg1 == 1) {
                            UiUtils.showToastResource(activity, R.string.uhf_msg_read_frequency_succ);
                        }
                    } else {
                        if(msg.arg1 == 1) {
                            UiUtils.showToastResource(activity, R.string.uhf_msg_read_frequency_fail);
                        }
                    }

                    break;
                }

                case Msg_GetLinkParams: {
                    // obj is the raw value from getLinkParams, and -1 signals a failed read.
                    int params = (int) msg.obj;
                    Log.e(tag, "getLinkParams=" + params);
                    if (params != -1) {
                        // link parameter values 10-15 sit at spinner positions 6-11
                        switch (params) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                linkParamsSpinner.setSelection(params);
                                break;
                            case 10:
                            case 11:
                            case 12:
                            case 13:
                            case 14:
                            case 15:
                                // Upper values skip four positions: 12 selects position 8. Values
                                // 6 to 9, or above 15, match no case and leave the spinner as it
                                // was, yet still count as a successful read.
                                linkParamsSpinner.setSelection(params-4);
                                break;
                        }
                        if(msg.arg1 == 1) {
                            UiUtils.showToastResource(activity, R.string.uhf_msg_get_para_succ);
                        }
                    } else {
                        if(msg.arg1 == 1) {
                            UiUtils.showToastResource(activity, R.string.uhf_msg_get_para_fail);
                        }
                    }

                    break;
                }

                case Msg_GetAntennas: {
                    // obj is the list from getAntennaStates. A null list is treated as a failed
                    // read, and all check boxes are left alone.
                    List<AntennaResult> result = (List<AntennaResult>) msg.obj;
                    if (result == null) {
                        if(msg.arg1 == 1) {
                            UiUtils.showToastResource(activity, R.string.uhf_msg_get_para_fail);
                        }
                    } else {

                        // Applies each returned entry to its own box. Antennas not in the list
                        // keep their previous state, and antenna values outside ANT1 to ANT16 fall
                        // to the default case and are ignored.
                        for (int i = 0; i < result.size(); i++) {

                            switch (result.get(i).getAntenna()) {
                                case ANT1: {

                                    ant1Check.setChecked(result.get(i).isEnabled());

                                    break;
                                }
                                case ANT2: {

                                    ant2Check.setChecked(result.get(i).isEnabled());

                                    break;
                                }
                                case ANT3: {

                                    ant3Check.setChecked(result.get(i).isEnabled());

                                    break;
                                }
                                case ANT4: {

                                    ant4Check.setChecked(result.get(i).isEnabled());

                                    break;
                                }
                                case ANT5: {

                                    ant5Check.setChecked(result.get(i).isEnabled());

                                    break;
                                }
                                case ANT6: {

                                    ant6Check.setChecked(result.get(i).isEnabled());

                                    break;
                                }
                                case ANT7: {

                                    ant7Check.setChecked(result.get(i).isEnabled());

                                    break;
                                }
                                case ANT8: {

                                    ant8Check.setChecked(result.get(i).isEnabled());

                                    break;
                                }
                                case ANT9: {

                                    ant9Check.setChecked(result.get(i).isEnabled());

                                    break;
                                }
                                case ANT10: {

                                    ant10Check.setChecked(result.get(i).isEnabled());

                                    break;
                                }
                                case ANT11: {

                                    ant11Check.setChecked(result.get(i).isEnabled());

                                    break;
                                }
                                case ANT12: {

                                    ant12Check.setChecked(result.get(i).isEnabled());

                                    break;
                                }
                                case ANT13: {

                                    ant13Check.setChecked(result.get(i).isEnabled());

                                    break;
                                }
                                case ANT14: {

                                    ant14Check.setChecked(result.get(i).isEnabled());

                                    break;
                                }
                                case ANT15: {

                                    ant15Check.setChecked(result.get(i).isEnabled());

                                    break;
                                }
                                case ANT16: {

                                    ant16Check.setChecked(result.get(i).isEnabled());

                                    break;
                                }
                                default:
                                    break;
                            }
                        }

                        if(msg.arg1 == 1) {
                            UiUtils.showToastResource(activity, R.string.uhf_msg_get_para_succ);
                        }

                    }
                    break;
                }

                case Msg_GetContinuousWave: {
                    // 1 checks the box and 0 clears it. Any other value, including a failure code
                    // from the reader, leaves the box unchanged and counts as a failed read.
                    int continuousWave = (int) msg.obj;
                    if (continuousWave == 1) {
                        continuousWaveCheck.setChecked(true);
                        if(msg.arg1 == 1) {
                            UiUtils.showToastResource(getContext(), R.string.uhf_msg_get_para_succ);
                        }
                    } else if (continuousWave == 0) {
                        continuousWaveCheck.setChecked(false);
                        if(msg.arg1 == 1) {
                            UiUtils.showToastResource(getContext(), R.string.uhf_msg_get_para_succ);
                        }
                    } else {
                        if(msg.arg1 == 1) {
                            UiUtils.showToastResource(getContext(), R.string.uhf_msg_get_para_fail);
                        }
                    }
                    break;
                }

                case Msg_GetGen2Params: {
                    // When obj is null, nothing is shown, not even a failure toast with arg1 = 1.
                    if (msg.obj != null) {
                        Gen2Params gen2 = (Gen2Params) msg.obj;
                        if (gen2 != null) {
                            // Target and session are used directly as spinner positions. The item
                            // order in both spinners must therefore match the numbering the reader
                            // uses, and setGen2 relies on the same rule in reverse.
                            targetSpinner.setSelection(gen2.getTarget());
                            Log.e(tag, "spTarget=" + gen2.getTarget());

                            sessionSpinner.setSelection(gen2.getSession());
                            Log.e(tag, "spSession=" + gen2.getSession());

                            if(msg.arg1 == 1) {
                                UiUtils.showToastResource(getContext(), R.string.uhf_msg_get_para_succ);
                            }
                        } else {
                            if(msg.arg1 == 1) {
                                UiUtils.showToastResource(getContext(), R.string.uhf_msg_get_para_fail);
                            }
                        }
                    }
                    break;
                }

                case Msg_GetLocalIp: {
                    // A null IpPort is a failed read. The port is an int and is turned into text
                    // by string concatenation.
                    if (msg.obj != null) {
                        IpPort ipPort = (IpPort) msg.obj;
                        ipEdit.setText(ipPort.getIp());
                        portEdit.setText(ipPort.getPort() + "");

                        if(msg.arg1 == 1) {
                            UiUtils.showToastResource(getContext(), R.string.uhf_msg_get_para_succ);
                        }
                    } else {
                        if(msg.arg1 == 1) {
                            UiUtils.showToastResource(getContext(), R.string.uhf_msg_get_para_fail);
                        }
                    }
                    break;
                }

                case Msg_GetDestIp: {
                    // A null result ends this case early with the failure toast, so the
                    // destination fields keep their old text.
                    IpPort ipPort = (IpPort) msg.obj;
                    if (ipPort == null) {
                        if(msg.arg1 == 1) {
                            UiUtils.showToastResource(activity, R.string.uhf_msg_get_para_fail);
                        }
                        break;
                    }
                    destIpEdit.setText(ipPort.getIp());
                    destPortEdit.setText(ipPort.getPort() + "");
                    if(msg.arg1 == 1) {
                        UiUtils.showToastResource(activity, R.string.uhf_msg_get_para_succ);
                    }
                    break;
                }

                case Msg_GetWorkMode: {
                    // -1 is a failed read. Any other value becomes the spinner position, and only
                    // position 2 reveals the trigger panel, the same rule SetWorkModeClickListener
                    // applies after a write.
                    int workMode = (int) msg.obj;
                    if (workMode == -1) {
                        if(msg.arg1 == 1) {
                            UiUtils.showToastResource(getContext(), R.string.uhf_msg_get_para_fail);
                        }
                    } else {
                        if(msg.arg1 == 1) {
                            UiUtils.showToastResource(getContext(), R.string.uhf_msg_get_para_succ);
                        }
                        workModeSpinner.setSelection(workMode);
                        if (workMode == 2) {
                            triggerLayout.setVisibility(View.VISIBLE);
                        } else {
                            triggerLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
                }

                case Msg_GetTrigger: {
                    // Array layout: [0] input mode position, [1] work time, [2] wait time, [3]
                    // output mode position. A non-empty array with fewer than four entries would
                    // throw ArrayIndexOutOfBoundsException in the else branch.
                    int[] ret = (int[]) msg.obj;
                    if (ret == null || ret.length == 0) {
                        if(msg.arg1 == 1) {
                            UiUtils.showToastResource(getContext(), R.string.uhf_msg_get_para_fail);
                        }
                    } else {
                        if(msg.arg1 == 1) {
                            UiUtils.showToastResource(getContext(), R.string.uhf_msg_get_para_succ);
                        }
                        triggerInputSpinner.setSelection(ret[0]);
                        triggerWorkTimeEdit.setText(ret[1] + "");
                        triggerWaitTimeEdit.setText(ret[2] + "");
                        triggerOutputSpinner.setSelection(ret[3]);
                    }
                    break;
                }

                case Msg_GetInputStatus: {
                    // The first two bytes become the positions of the two input spinners, so a
                    // non-null array must hold at least two entries.
                    byte[] inputStatus = (byte[]) msg.obj;
                    if (inputStatus == null) {
                        if(msg.arg1 == 1) {
                            UiUtils.showToastResource(getContext(), R.string.uhf_msg_get_para_fail);
                        }
                    } else {
                        if(msg.arg1 == 1) {
                            UiUtils.showToastResource(getContext(), R.string.uhf_msg_get_para_succ);
                        }
                        input1Spinner.setSelection(inputStatus[0]);
                        input2Spinner.setSelection(inputStatus[1]);
                    }
                    break;
                }
            }

        }
    };

    /**
     * Writes the continuous-wave flag (1 on, 0 off) and reports the outcome only when showToast is
     * true. ContinuousWaveClickListener is the only caller and always passes true.
     */
    private void applyAndToast(int value, boolean showToast) {
        boolean result = activity.device.setContinuousWave(value);
        if (showToast) {
            if(result){
                UiUtils.showToastResource(activity, R.string.uhf_msg_set_succ);
            }else {
                UiUtils.showToastResource(activity, R.string.uhf_msg_set_fail);
            }
        }
    }

    /**
     * Converts a device frequency code to a spinner index in two steps: code to localized standard
     * name, then name to position in modes. For example, code 4 gives the ETSI_Standard text,
     * which is then found in modes. If either step fails to match, the result is -1, which the
     * handler treats as a failed read.
     */
    private int frequencyModeIndex(int mode) {
        String modeName = frequencyStandardName(mode);
        return modeIndex(modeName);
    }

    /**
     * The decimal codes here are the same numbers as the hex codes in frequencyStandardCode: 22 =
     * 0x16, 50 = 0x32, 51 = 0x33, 52 = 0x34, 128 = 0x80. The two methods must be changed together.
     * China_Standard_plus has no entry here, so code 8 always reads back as
     * United_States_Standard.
     */
    private String frequencyStandardName(int standard) {
        switch (standard) {
            case 1:
                return getString(R.string.China_Standard_840_845MHz);
            case 2:
                return getString(R.string.China_Standard_920_925MHz);
            case 4:
                return getString(R.string.ETSI_Standard);
            case 8:
                return getString(R.string.United_States_Standard);
            case 50:
                return getString(R.string.Japan);
            case 22:
                return getString(R.string.Korea);
            case 51:
                return getString(R.string.South_Africa_915_919MHz);
            case 52:
                return getString(R.string.New_Zealand);
            case 128:
                return getString(R.string.Morocco);
            default:
                return "";
        }
    }

    /**
     * Maps the selected spinner text back to a device code by comparing it with each string
     * resource. Both United_States_Standard and China_Standard_plus produce 0x08, and any text
     * that matches nothing also falls back to 0x08. The caller casts the result to byte, so 0x80
     * travels as byte -128 with the same bit pattern.
     */
    private int frequencyStandardCode(String standardName) {
        if (standardName.equals(getString(R.string.China_Standard_840_845MHz))) {
            return 0x01;

        } else if (standardName.equals(getString(R.string.China_Standard_920_925MHz))) {

            return 0x02;

        } else if (standardName.equals(getString(R.string.ETSI_Standard))) {

            return 0x04;

        } else if (standardName.equals(getString(R.string.United_States_Standard))) {

            return 0x08;

        } else if (standardName.equals(getString(R.string.China_Standard_plus))) {

            return 0x08;

        } else if (standardName.equals(getString(R.string.Korea))) {

            return 0x16;

        } else if (standardName.equals(getString(R.string.Japan))) {

            return 0x32;

        } else if (standardName.equals(getString(R.string.South_Africa_915_919MHz))) {

            return 0x33;

        } else if (standardName.equals(getString(R.string.New_Zealand))) {

            return 0x34;

        } else if (standardName.equals(getString(R.string.Morocco))) {

            return 0x80;

        } else {

            return 0x08;

        }
    }

    /**
     * Linear search that returns the first index whose entry equals modeName, or -1 when none
     * does.
     */
    private int modeIndex(String modeName) {
        for (int i = 0; i < modes.length; i++) {
            if (modes[i].equals(modeName)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * The reader query runs on whichever thread calls this: the worker thread when called from
     * refreshAll, the UI thread when called from GetFrequencyClickListener. The spinner is updated
     * only later, through messageHandler.
     */
    public void getFrequency(boolean showToast) {
        Message msg = new Message();
        msg.what = Msg_GetFrequency;
        int mode = activity.device.getFrequencyMode();
        mode = frequencyModeIndex(mode);
        msg.obj = mode;
        msg.arg1 = showToast ? 1 : 0;
        messageHandler.sendMessage(msg);
    }

    /**
     * Unlike the other reads, this method posts its whole body to the UI thread, so
     * getEpcTidUserMode always runs there, even when refreshAll starts it. The user rows are
     * hidden first and reopened only for mode 2. A mode outside 0 to 2 leaves the radios as they
     * were with no toast, and a null result toasts failure only when showToast is true.
     */
    private void getInventoryParams(boolean showToast) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                userPtrLayout.setVisibility(View.GONE);
                userLenLayout.setVisibility(View.GONE);
                EpcTidUserMode p = activity.device.getEpcTidUserMode();
                if (p != null) {
                    int mode = p.getMode();
                    if (mode ==  0) {
                        epcRadio.setChecked(true);
                        Log.i("getEpcTidUserMode", "getEpcTidUserMode = 0");
                    } else if (mode ==  1) {
                        epcTidRadio.setChecked(true);
                        Log.i("getEpcTidUserMode", "getEpcTidUserMode = 1");
                    } else if (mode ==  2) {
                        epcTidUserRadio.setChecked(true);
                        userPtrLayout.setVisibility(View.VISIBLE);
                        userLenLayout.setVisibility(View.VISIBLE);
                        userPtrEdit.setText(p.getUserPtr()+"");
                        userLenEdit.setText(p.getUserLen()+"");
                        Log.i("getEpcTidUserMode", "getEpcTidUserMode = 2");
                    }
                } else if (showToast) {
                    UiUtils.showToastResource(activity, R.string.uhf_msg_set_fail);
                }
            }
        });
    }

    /**
     * Reads every antenna's power in one call. The list, or null, is handed to the Msg_GetPower
     * case, which does the spinner mapping.
     */
    public void getPower(boolean showToast) {
        List<AntennaPower> iPower = activity.device.getPowers();
        Message msg = new Message();
        msg.what = Msg_GetPower;
        msg.obj = iPower;
        msg.arg1 = showToast ? 1 : 0;
        messageHandler.sendMessage(msg);
        Log.i(tag, "OnClick_GetPower() iPower=" + iPower);

    }

    /**
     * Replaces the hop list with the US frequency array.
     */
    public void setFreHopUs() {
        int array = R.array.arrayFreHop_us;

        setFreHopItems(array);

    }

    /**
     * Replaces the hop list with the Brazil frequency array.
     */
    public void setFreHopBra() {
        int array = R.array.arrayFreHop_bra;

        setFreHopItems(array);
    }

    /**
     * Replaces the hop list with the default frequency array, used for the Others region.
     */
    public void setFreHopDefault() {
        int array = R.array.arrayFreHop;

        setFreHopItems(array);
    }

    /**
     * Builds a new adapter from the given string array each time it is called.
     * SetFreHopClickListener later parses the displayed item text as a float, so every array
     * passed here must hold numeric text.
     */
    private void setFreHopItems(int arrayFrehop) {
        ArrayAdapter adapter = ArrayAdapter.createFromResource(activity, arrayFrehop, android.R.layout.simple_spinner_item);
        freHopSpinner.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Writes the region selected in modeSpinner. The result is only toasted and not read back, so
     * the spinner keeps the user's choice even if the write fails.
     */
    public class SetFrequencyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The visible spinner text, not the position, decides the code. That is why spinner
            // entries must match the string resources compared in frequencyStandardCode.
            String standard = modeSpinner.getSelectedItem().toString();
            int _standard = frequencyStandardCode(standard);
            boolean result = activity.device.setFrequencyMode((byte) _standard);
            if (result) {
                UiUtils.showToastResource(activity, R.string.uhf_msg_set_frequency_succ);
            } else {
                UiUtils.showToastResource(activity, R.string.uhf_msg_set_frequency_fail);
            }

        }

    }

    public class GetFrequencyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Reads the region again from the reader and toasts the result.
            getFrequency(true);
        }
    }

    public class GetPowerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Reads all antenna powers again from the reader and toasts the result.
            getPower(true);
        }
    }


    private class AntennaGetClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Reads the antenna enable flags again from the reader and toasts the result.
            getAntennas(true);
        }
    }

    private class AntennaAllCheckListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // A click listener runs after the box has toggled, so isChecked already holds the new
            // state. Nothing reaches the reader until the Set button is pressed.
            ant1Check.setChecked(antAllCheck.isChecked());
            ant2Check.setChecked(antAllCheck.isChecked());
            ant3Check.setChecked(antAllCheck.isChecked());
            ant4Check.setChecked(antAllCheck.isChecked());
            ant5Check.setChecked(antAllCheck.isChecked());
            ant6Check.setChecked(antAllCheck.isChecked());
            ant7Check.setChecked(antAllCheck.isChecked());
            ant8Check.setChecked(antAllCheck.isChecked());
            ant9Check.setChecked(antAllCheck.isChecked());
            ant10Check.setChecked(antAllCheck.isChecked());
            ant11Check.setChecked(antAllCheck.isChecked());
            ant12Check.setChecked(antAllCheck.isChecked());
            ant13Check.setChecked(antAllCheck.isChecked());
            ant14Check.setChecked(antAllCheck.isChecked());
            ant15Check.setChecked(antAllCheck.isChecked());
            ant16Check.setChecked(antAllCheck.isChecked());
        }
    }

    private class AntennaSetClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Always sends all sixteen antennas in order ANT1 to ANT16, so unchecked antennas are
            // sent as disabled, not skipped.
            List<AntennaResult> antennaResults = new ArrayList<>();
            antennaResults.add(new AntennaResult(Antenna.ANT1, ant1Check.isChecked()));
            antennaResults.add(new AntennaResult(Antenna.ANT2, ant2Check.isChecked()));
            antennaResults.add(new AntennaResult(Antenna.ANT3, ant3Check.isChecked()));
            antennaResults.add(new AntennaResult(Antenna.ANT4, ant4Check.isChecked()));
            antennaResults.add(new AntennaResult(Antenna.ANT5, ant5Check.isChecked()));
            antennaResults.add(new AntennaResult(Antenna.ANT6, ant6Check.isChecked()));
            antennaResults.add(new AntennaResult(Antenna.ANT7, ant7Check.isChecked()));
            antennaResults.add(new AntennaResult(Antenna.ANT8, ant8Check.isChecked()));
            antennaResults.add(new AntennaResult(Antenna.ANT9, ant9Check.isChecked()));
            antennaResults.add(new AntennaResult(Antenna.ANT10, ant10Check.isChecked()));
            antennaResults.add(new AntennaResult(Antenna.ANT11, ant11Check.isChecked()));
            antennaResults.add(new AntennaResult(Antenna.ANT12, ant12Check.isChecked()));
            antennaResults.add(new AntennaResult(Antenna.ANT13, ant13Check.isChecked()));
            antennaResults.add(new AntennaResult(Antenna.ANT14, ant14Check.isChecked()));
            antennaResults.add(new AntennaResult(Antenna.ANT15, ant15Check.isChecked()));
            antennaResults.add(new AntennaResult(Antenna.ANT16, ant16Check.isChecked()));

            boolean result = activity.device.setAntennaStates(antennaResults);
            if (result) {
                UiUtils.showToastResource(activity, R.string.uhf_msg_set_succ);
            } else {
                UiUtils.showToastResource(activity, R.string.uhf_msg_set_fail);
            }
        }
    }

    /**
     * Queries the enable flags on the calling thread and forwards them to the Msg_GetAntennas
     * case.
     */
    private void getAntennas(boolean showToast){
        sendToHandler(Msg_GetAntennas, activity.device.getAntennaStates(), showToast ? 1 : 0);
    }

    /**
     * Shared helper for most reads. obtainMessage takes a Message from the handler's pool with
     * what and obj already set, and arg1 carries the toast flag, 1 or 0.
     */
    private void sendToHandler(int what, Object obj, int showToast) {
        Message msg = messageHandler.obtainMessage(what, obj);
        msg.arg1 = showToast;
        messageHandler.sendMessage(msg);
    }

    /**
     * The int result is autoboxed into obj, and the handler unboxes it with an (int) cast.
     */
    private void getContinuousWave(boolean showToast) {
        sendToHandler(
                Msg_GetContinuousWave, activity.device.getContinuousWave(), showToast ? 1 : 0);
    }

    /**
     * Each region radio button has its own instance, and the clicked view's id decides which
     * frequency array loads. Ids not listed here do nothing.
     */
    private class RegionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rb_Brazil: {
                    setFreHopBra();
                    break;
                }
                case R.id.rb_America: {
                    setFreHopUs();
                    break;
                }
                case R.id.rb_Others: {
                    setFreHopDefault();
                    break;
                }
            }
        }
    }

    private class SetLinkParamsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Converts a spinner position to a device value, the reverse of the Msg_GetLinkParams
            // mapping. Positions 0 to 5 are sent unchanged and positions 6 to 11 gain four, so
            // position 8 sends 12.
            int params = linkParamsSpinner.getSelectedItemPosition();
            Log.e(tag, "setLinkParams=" + params);
            switch (params) {
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                    params += 4;
                    break;
            }
            boolean ret = activity.device.setRFLink(params);
            if (ret) {
                UiUtils.showToastResource(activity, R.string.uhf_msg_set_succ);
            } else {
                UiUtils.showToastResource(activity, R.string.uhf_msg_set_fail);
            }
        }
    }

    private class GetLinkParamsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            getLinkParams(true);
        }
    }

    private class SetAgreementClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The spinner position is passed unchanged as the protocol index, so item order must
            // follow the reader's numbering.
            int index = agreementSpinner.getSelectedItemPosition();
            boolean ret = activity.device.setProtocol(index);
            if (ret) {
                UiUtils.showToastResource(activity, R.string.setAgreement_succ);
            } else {
                UiUtils.showToastResource(activity, R.string.setAgreement_fail);
            }
        }
    }

    /**
     * Checks the radios in the order EPC, EPC+TID, EPC+TID+USER, and the first checked one decides
     * the mode. If none is checked, nothing is sent and no toast appears.
     */
    private void setInventory() {
        if (epcRadio.isChecked()) {
            if(activity.device.setEpcMode()){
                UiUtils.showToastResource(activity, R.string.uhf_msg_set_succ);
            }else {
                UiUtils.showToastResource(activity, R.string.uhf_msg_set_fail);
            }
        } else if (epcTidRadio.isChecked()) {
            if(activity.device.setEpcAndTidMode()){
                UiUtils.showToastResource(activity, R.string.uhf_msg_set_succ);
            }else {
                UiUtils.showToastResource(activity, R.string.uhf_msg_set_fail);
            }
        } else if (epcTidUserRadio.isChecked()) {
            String ptrStr = userPtrEdit.getText().toString();
            String lenStr =userLenEdit.getText().toString();
            // Defaults used when a user field is left empty: 0 from the pointer field and 6 from
            // the length field. Non-numeric text makes Integer.parseInt throw
            // NumberFormatException.
            int mPassWrod = 0;
            int mMemBank = 6;

            if (!TextUtils.isEmpty(ptrStr)) {
                mPassWrod = Integer.parseInt(ptrStr);
            }
            if (!TextUtils.isEmpty(lenStr)) {
                mMemBank = Integer.parseInt(lenStr);
            }
            if( activity.device.setEpcAndTidUserMode(mPassWrod,mMemBank)){
                UiUtils.showToastResource(activity, R.string.uhf_msg_set_succ);
            }else {
                UiUtils.showToastResource(activity, R.string.uhf_msg_set_fail);
            }

        }
    }

    public class TagFocusFastIdListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean b) {
            // Fast ID and tag focus each get their own instance, and the button id tells them
            // apart. On success the label switches to the _off string while checked and back to
            // the plain string while unchecked. On failure the box keeps its new checked state and
            // its label is left unchanged.
            int id = button.getId();
            if (id == R.id.cbFastID) {
                boolean ret = activity.device.setFastId(b);
                if (ret) {
                    if (b) {
                        fastIdCheck.setText(R.string.fastID_off);
                    } else {
                        fastIdCheck.setText(R.string.fastID);
                    }
                    UiUtils.showToastResource(activity, R.string.uhf_msg_set_succ);
                } else {
                    UiUtils.showToastResource(activity, R.string.uhf_msg_set_fail);
                }
            } else if (id == R.id.cbTagFocus) {
                boolean ret = activity.device.setTagFocus(b);
                if (ret) {
                    if (b) {
                        tagFocusCheck.setText(R.string.tagFocus_off);
                    } else {
                        tagFocusCheck.setText(R.string.tagFocus);
                    }
                    UiUtils.showToastResource(activity, R.string.uhf_msg_set_succ);
                } else {
                    UiUtils.showToastResource(activity, R.string.uhf_msg_set_fail);
                }
            }
        }
    }

    /**
     * Builds its Message by hand instead of through sendToHandler, but follows the same what, obj
     * and arg1 rules.
     */
    public void getLinkParams(boolean showToast) {
        Message msg = new Message();
        msg.what = Msg_GetLinkParams;
        msg.obj = activity.device.getRFLink();
        msg.arg1 = showToast ? 1 : 0;
        messageHandler.sendMessage(msg);
    }

    private class ContinuousWaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // A checked box writes 1 and an unchecked box writes 0. The box is never restored if
            // the write fails.
            int f=continuousWaveCheck.isChecked()?1:0;
            applyAndToast(f, true);
        }
    }

    /**
     * Read-modify-write: fetches the current Gen2Params so that fields without a spinner here are
     * sent back unchanged, then replaces session and target with the spinner positions. It toasts
     * with the er_dsoft strings and returns the result, and SetGen2ClickListener then shows its
     * own toast too.
     */
    private boolean setGen2() {
        Gen2Params gen2 = activity.device.getGen2();
        // A failed read has nothing to send back, so the set fails too.
        if (gen2 == null) {
            UiUtils.showToastResource(activity, R.string.er_dsoft_Set_fail);
            return false;
        }
        int spSession = 0;
        spSession = sessionSpinner.getSelectedItemPosition();
        int spTarget = 0;
        spTarget = targetSpinner.getSelectedItemPosition();
        gen2.setSession(spSession);
        gen2.setTarget(spTarget);
        boolean result = activity.device.setGen2(gen2);
        if (result) {
            UiUtils.showToastResource(activity, R.string.er_dsoft_Set_succ);
        } else {
            UiUtils.showToastResource(activity, R.string.er_dsoft_Set_fail);
        }
        return result;
    }


    /**
     * Logs the raw result and passes it, even when null, to the Msg_GetGen2Params case.
     */
    private void getGen2Params(boolean showToast) {
        Gen2Params gen2Param = activity.device.getGen2();
        Log.i("getGen2", "result=" + gen2Param);

        sendToHandler(Msg_GetGen2Params, gen2Param, showToast ? 1 : 0);
    }

    /**
     * Passes the IpPort from the reader, or null, to the Msg_GetLocalIp case.
     */
    private void getLocalIp(boolean showToast) {
        sendToHandler(Msg_GetLocalIp,
                activity.device.getLocalIp(), showToast ? 1 : 0);
    }

    /**
     * 修改IP和端口号
     */
    public class SetLocalIpClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // An empty IP or port fails at once without calling the reader. A port that is not an
            // integer makes Integer.parseInt throw NumberFormatException.
            String ip = ipEdit.getText().toString();
            String port = portEdit.getText().toString();
            if (TextUtils.isEmpty(ip) || TextUtils.isEmpty(port)) {
                UiUtils.showToastResource(activity, R.string.uhf_msg_set_fail);
                return;
            }
            boolean result = activity.device.setLocalIp(new IpPort(ip, Integer.parseInt(port)));
            if (result) {
                UiUtils.showToastResource(activity, R.string.uhf_msg_set_succ);
            } else {
                UiUtils.showToastResource(activity, R.string.uhf_msg_set_fail);
            }
        }
    }

    public class GetLocalIpClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            getLocalIp(true);
        }
    }

    /**
     * 设置目标IP和端口号
     */
    private class SetDestIpClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Only an empty port is rejected here. The IP text is passed as typed, and a
            // non-numeric port throws NumberFormatException.
            if (destPortEdit.getText().toString().equals("")) {
                UiUtils.showToastResource(activity, R.string.uhf_msg_set_fail);
                return;
            }

            IpPort ipPort = new IpPort(destIpEdit.getText().toString(),
                    Integer.parseInt(destPortEdit.getText().toString()));
            boolean result = activity.device.setDestIp(ipPort);
            if (result) {
                UiUtils.showToastResource(activity, R.string.uhf_msg_set_succ);
            } else {
                UiUtils.showToastResource(activity, R.string.uhf_msg_set_fail);
            }
        }
    }

    /**
     * 获取目标ip
     */
    private class GetDestIpClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Reads the destination address again and toasts the result.
            getDestIp(true);
        }
    }
    /**
     * Passes the destination IpPort, or null, to the Msg_GetDestIp case.
     */
    public void getDestIp(boolean showToast) {
        sendToHandler(Msg_GetDestIp,
                activity.device.getDestIp(), showToast ? 1 : 0);
    }

    private class SetWorkModeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Sends the spinner position as the work mode. After a successful write to position 2,
            // a silent getTrigger(false) fills in the trigger fields before the panel is shown.
            // After a failure the panel visibility stays as it was.
            boolean ret = activity.device.setWorkMode(workModeSpinner.getSelectedItemPosition());
            if (ret) {
                UiUtils.showToastResource(activity, R.string.uhf_msg_set_succ);
                if (workModeSpinner.getSelectedItemPosition() == 2) {
                    getTrigger(false);
                    triggerLayout.setVisibility(View.VISIBLE);
                } else {
                    triggerLayout.setVisibility(View.GONE);
                }
            } else {
                UiUtils.showToastResource(activity, R.string.uhf_msg_set_fail);
            }
        }
    }

    /**
     * 获取工作方式
     */
    private class GetWorkModeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Reads the work mode again and toasts the result.
            getWorkMode(true);
        }
    }
    /**
     * Sends the work mode to the Msg_GetWorkMode case, which also sets trigger panel visibility.
     */
    public void getWorkMode(boolean showToast) {
        sendToHandler(Msg_GetWorkMode,
                activity.device.getWorkMode(), showToast ? 1 : 0);
    }

    /**
     * 获取触发器参数
     */
    private class GetTriggerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Reads the trigger parameters again and toasts the result.
            getTrigger(true);
        }
    }
    /**
     * Sends the reader's int array, or null, to the Msg_GetTrigger case.
     */
    public void getTrigger(boolean showToast) {
        sendToHandler(Msg_GetTrigger,
                activity.device.getTrigger(), showToast ? 1 : 0);
    }

    /**
     * 设置触发器参数
     */
    private class SetTriggerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Both time fields are required. Non-numeric text in either one makes Integer.parseInt
            // throw NumberFormatException.
            if (triggerWorkTimeEdit.getText().toString().equals("") ||
                    triggerWaitTimeEdit.getText().toString().equals("")) {
                UiUtils.showToastResource(activity, R.string.uhf_msg_set_fail);
                return;
            }
            int in = triggerInputSpinner.getSelectedItemPosition();
            int out = triggerOutputSpinner.getSelectedItemPosition();
            int outDelay = Integer.parseInt(triggerWorkTimeEdit.getText().toString());
            int outReverse = Integer.parseInt(triggerWaitTimeEdit.getText().toString());
            // Argument order is input position, work time, wait time, output position. This
            // matches the element order the Msg_GetTrigger case expects when reading back.
            boolean b =
                    activity.device.setTrigger(in, outDelay, outReverse, out);
            if (b) {
                UiUtils.showToastResource(activity, R.string.uhf_msg_set_succ);
            } else {
                UiUtils.showToastResource(activity, R.string.uhf_msg_set_fail);
            }
        }
    }

    /**
     * Relay Input
     */
    private class SetRelayInputClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The spinner position is narrowed to a byte. Positions up to 127 keep their value.
            byte ret = (byte) relayInputSpinner.getSelectedItemPosition();
            boolean b = activity.device.setRelay(ret);
            if (b) {
                UiUtils.showToastResource(activity, R.string.uhf_msg_set_succ);
            } else {
                UiUtils.showToastResource(activity, R.string.uhf_msg_set_fail);
            }
        }
    }

    /**
     * 获取输入状态
     */
    private class GetInputStatusClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Reads both input states again and toasts the result.
            getInputStatus(true);
        }
    }
    /**
     * Sends the reader's byte array, or null, to the Msg_GetInputStatus case.
     */
    public void getInputStatus(boolean showToast) {
        sendToHandler(Msg_GetInputStatus,
                activity.device.getInputStatus(), showToast ? 1 : 0);
    }


    private class SetGen2ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // setGen2 has already shown its own toast, so a click produces two messages for the
            // same outcome.
            boolean result = setGen2();
            if (result) {
                UiUtils.showToastResource(activity, R.string.uhf_msg_set_succ);
            } else {
                UiUtils.showToastResource(activity, R.string.uhf_msg_set_fail);
            }
        }

    }

    private class ResetClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // reinit runs only after a successful factory reset. The fields on screen are not
            // refreshed afterwards.
            boolean reset = activity.device.factoryReset();
            if (reset) {
                activity.device.init(activity);
                UiUtils.showToastResource(activity, R.string.uhf_msg_set_succ);

            } else {
                UiUtils.showToastResource(activity, R.string.uhf_msg_set_fail);

            }
        }
    }

    private class SetFreHopClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Uses the text of the view the spinner currently shows. A null or non-TextView view
            // fails the instanceof test and gets the failure toast. Text that is not a number
            // makes Float.valueOf throw NumberFormatException.
            View view = freHopSpinner.getSelectedView();
            if (view instanceof TextView) {
                String frq1 = ((TextView) view).getText().toString().trim();
                boolean result = activity.device.setFreHop(Float.valueOf(frq1));
                if (result) {
                    UiUtils.showToastResource(activity, R.string.uhf_msg_set_frehop_succ);
                } else {
                    UiUtils.showToastResource(activity, R.string.uhf_msg_set_frehop_fail);
                }
            } else {
                UiUtils.showToastResource(activity, R.string.uhf_msg_set_frehop_fail);
            }
        }
    }

    @Override
    public void onResume() {
        // Calls the superclass first, then starts a full read of every setting from the reader, so
        // the screen shows current device values each time this runs.
        super.onResume();
        refreshAll();
    }

    /**
     * One worker thread runs the reads one after another with toasts off. Each reader call
     * finishes before the next starts, and the view updates are queued to messageHandler in the
     * same order. getInventoryParams comes last and moves its own reader call onto the UI thread.
     */
    private void refreshAll() {
        new Thread() {
            @Override
            public void run() {
                getFrequency(false);
                getLinkParams(false);
                getAntennas(false);
                getPower(false);
                getContinuousWave(false);
                getGen2Params(false);
                getLocalIp(false);
                getDestIp(false);
                getWorkMode(false);
                getTrigger(false);
                getInputStatus(false);
                getInventoryParams(false);
            }
        }.start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // activity must be assigned before bindViews, because bindViews reads activity.device and
        // activity.phase to seed its check boxes.
        super.onActivityCreated(savedInstanceState);
        activity = (UHFMainActivity) getActivity();

        View rootView = getView();
        bindViews(rootView);
    }

    /**
     * Looks up every widget and attaches its listener. It also seeds the buzzer, fast inventory
     * and phase boxes from current values. Every other widget keeps its layout default until
     * refreshAll or a Get button fills it.
     */
    private void bindViews(View rootView) {
        userPtrLayout = rootView.findViewById(R.id.llUserPtr);
        userLenLayout = rootView.findViewById(R.id.llUserLen);
        userPtrEdit = rootView.findViewById(R.id.etUserPtr);
        userLenEdit = rootView.findViewById(R.id.etUserLen);
        epcTidUserRadio = rootView.findViewById(R.id.rbEPCTIDUSER);
        epcTidRadio = rootView.findViewById(R.id.rbEPCTID);
        epcRadio = rootView.findViewById(R.id.rbEPC);
        inventorySetButton = rootView.findViewById(R.id.btnSetInventory);
        inventoryGetButton = rootView.findViewById(R.id.btnGetInventory);
        // The fragment's own onClick handles the inventory buttons, the user-mode radios and the
        // fast inventory and phase boxes, telling them apart by view id.
        inventorySetButton.setOnClickListener(this);
        inventoryGetButton.setOnClickListener(this);
        epcTidUserRadio.setOnClickListener(this);
        epcTidRadio.setOnClickListener(this);
        epcRadio.setOnClickListener(this);

        setPower1Button = rootView.findViewById(R.id.btnSetPower1);
        setPower1Button.setOnClickListener(powerClickListener);
        setPower2Button = rootView.findViewById(R.id.btnSetPower2);
        setPower2Button.setOnClickListener(powerClickListener);
        setPower3Button = rootView.findViewById(R.id.btnSetPower3);
        setPower3Button.setOnClickListener(powerClickListener);
        setPower4Button = rootView.findViewById(R.id.btnSetPower4);
        setPower4Button.setOnClickListener(powerClickListener);
        setPower5Button = rootView.findViewById(R.id.btnSetPower5);
        setPower5Button.setOnClickListener(powerClickListener);
        setPower6Button = rootView.findViewById(R.id.btnSetPower6);
        setPower6Button.setOnClickListener(powerClickListener);
        setPower7Button = rootView.findViewById(R.id.btnSetPower7);
        setPower7Button.setOnClickListener(powerClickListener);
        setPower8Button = rootView.findViewById(R.id.btnSetPower8);
        setPower8Button.setOnClickListener(powerClickListener);
        setPower9Button = rootView.findViewById(R.id.btnSetPower9);
        setPower9Button.setOnClickListener(powerClickListener);
        setPower10Button = rootView.findViewById(R.id.btnSetPower10);
        setPower10Button.setOnClickListener(powerClickListener);
        setPower11Button = rootView.findViewById(R.id.btnSetPower11);
        setPower11Button.setOnClickListener(powerClickListener);
        setPower12Button = rootView.findViewById(R.id.btnSetPower12);
        setPower12Button.setOnClickListener(powerClickListener);
        setPower13Button = rootView.findViewById(R.id.btnSetPower13);
        setPower13Button.setOnClickListener(powerClickListener);
        setPower14Button = rootView.findViewById(R.id.btnSetPower14);
        setPower14Button.setOnClickListener(powerClickListener);
        setPower15Button = rootView.findViewById(R.id.btnSetPower15);
        setPower15Button.setOnClickListener(powerClickListener);
        setPower16Button = rootView.findViewById(R.id.btnSetPower16);
        setPower16Button.setOnClickListener(powerClickListener);

        setPowerButton = rootView.findViewById(R.id.btnSetPower);
        setPowerButton.setOnClickListener(powerClickListener);

        power1Spinner = rootView.findViewById(R.id.spPower1);
        power2Spinner = rootView.findViewById(R.id.spPower2);
        power3Spinner = rootView.findViewById(R.id.spPower3);
        power4Spinner = rootView.findViewById(R.id.spPower4);
        power5Spinner = rootView.findViewById(R.id.spPower5);
        power6Spinner = rootView.findViewById(R.id.spPower6);
        power7Spinner = rootView.findViewById(R.id.spPower7);
        power8Spinner = rootView.findViewById(R.id.spPower8);
        power9Spinner = rootView.findViewById(R.id.spPower9);
        power10Spinner = rootView.findViewById(R.id.spPower10);
        power11Spinner = rootView.findViewById(R.id.spPower11);
        power12Spinner = rootView.findViewById(R.id.spPower12);
        power13Spinner = rootView.findViewById(R.id.spPower13);
        power14Spinner = rootView.findViewById(R.id.spPower14);
        power15Spinner = rootView.findViewById(R.id.spPower15);
        power16Spinner = rootView.findViewById(R.id.spPower16);

        buzzerCheck = rootView.findViewById(R.id.cbBuzzer);
        fastInventoryCheck = rootView.findViewById(R.id.cbFastInventory);
        // The buzzer box starts from getBeep, and fast inventory counts as on only when
        // getFastInventoryMode returns exactly 1.
        buzzerCheck.setChecked(activity.device.getBeep());
        buzzerCheck.setOnClickListener(new  BuzzerClickListener());
        fastInventoryCheck.setChecked(activity.device.getFastInventoryMode() == 1);
        fastInventoryCheck.setOnClickListener(this);


        phaseCheck = rootView.findViewById(R.id.cbPhase);
        // The phase box mirrors activity.phase, and onClick writes the box state back to it.
        phaseCheck.setChecked(activity.phase);
        phaseCheck.setOnClickListener(this);


        antSetButton = rootView.findViewById(R.id.btSetAnt);
        antGetButton = rootView.findViewById(R.id.btGetAnt);

        ant1Check = rootView.findViewById(R.id.cbAnt1);
        ant2Check = rootView.findViewById(R.id.cbAnt2);
        ant3Check = rootView.findViewById(R.id.cbAnt3);
        ant4Check = rootView.findViewById(R.id.cbAnt4);
        ant5Check = rootView.findViewById(R.id.cbAnt5);
        ant6Check = rootView.findViewById(R.id.cbAnt6);
        ant7Check = rootView.findViewById(R.id.cbAnt7);
        ant8Check = rootView.findViewById(R.id.cbAnt8);
        ant9Check = rootView.findViewById(R.id.cbAnt9);
        ant10Check = rootView.findViewById(R.id.cbAnt10);
        ant11Check = rootView.findViewById(R.id.cbAnt11);
        ant12Check = rootView.findViewById(R.id.cbAnt12);
        ant13Check = rootView.findViewById(R.id.cbAnt13);
        ant14Check = rootView.findViewById(R.id.cbAnt14);
        ant15Check = rootView.findViewById(R.id.cbAnt15);
        ant16Check = rootView.findViewById(R.id.cbAnt16);
        antAllCheck = rootView.findViewById(R.id.cbAntAll);

        antSetButton.setOnClickListener(new AntennaSetClickListener());
        antAllCheck.setOnClickListener(new AntennaAllCheckListener());
        antGetButton.setOnClickListener(new AntennaGetClickListener());

        setFreButton = rootView.findViewById(R.id.BtSetFre);
        setFreButton.setOnClickListener(new SetFrequencyClickListener());
        getFreButton = rootView.findViewById(R.id.BtGetFre);
        getFreButton.setOnClickListener(new GetFrequencyClickListener());

        // modes must be loaded before any getFrequency call, because frequencyModeIndex searches
        // this array.
        modes = getResources().getStringArray(R.array.arrayMode);
        modeSpinner = rootView.findViewById(R.id.SpinnerMode);
        freHopLayout = rootView.findViewById(R.id.ll_freHop);
        getPowerButton = rootView.findViewById(R.id.btnGetPower);
        getPowerButton.setOnClickListener(new GetPowerClickListener());
        freHopSpinner = rootView.findViewById(R.id.spFreHop);
        setFreHopButton = rootView.findViewById(R.id.btnSetFreHop);
        setFreHopButton.setOnClickListener(new SetFreHopClickListener());

        setAgreementButton = rootView.findViewById(R.id.btnSetAgreement);
        setAgreementButton.setOnClickListener(new SetAgreementClickListener());
        agreementSpinner = rootView.findViewById(R.id.SpinnerAgreement);

        setLinkParamsButton = rootView.findViewById(R.id.btnSetLinkParams);
        setLinkParamsButton.setOnClickListener(new SetLinkParamsClickListener());
        getLinkParamsButton = rootView.findViewById(R.id.btnGetLinkParams);
        getLinkParamsButton.setOnClickListener(new GetLinkParamsClickListener());
        linkParamsSpinner = rootView.findViewById(R.id.splinkParams);

        tagFocusCheck = rootView.findViewById(R.id.cbTagFocus);
        fastIdCheck = rootView.findViewById(R.id.cbFastID);

        // Each box gets its own listener instance, but the listener only looks at the button id,
        // so the two instances behave the same.
        tagFocusCheck.setOnCheckedChangeListener(new TagFocusFastIdListener());
        fastIdCheck.setOnCheckedChangeListener(new TagFocusFastIdListener());

        continuousWaveCheck = rootView.findViewById(R.id.cbContinuousWave);
        continuousWaveCheck.setOnClickListener(new ContinuousWaveClickListener());

        brazilRadio = rootView.findViewById(R.id.rb_Brazil);
        brazilRadio.setOnClickListener(new RegionClickListener());
        americaRadio = rootView.findViewById(R.id.rb_America);
        americaRadio.setOnClickListener(new RegionClickListener());
        othersRadio = rootView.findViewById(R.id.rb_Others);
        othersRadio.setOnClickListener(new RegionClickListener());

        setGen2Button = rootView.findViewById(R.id.btnSetGen2);
        getGen2Button = rootView.findViewById(R.id.btnGetGen2);
        targetSpinner = rootView.findViewById(R.id.spTarget);
        sessionSpinner = rootView.findViewById(R.id.spSession);
        setGen2Button.setOnClickListener(new SetGen2ClickListener());
        getGen2Button.setOnClickListener(new GetGen2ClickListener());

        resetButton = rootView.findViewById(R.id.btnReset);

        resetButton.setOnClickListener(new ResetClickListener());

        ipEdit = rootView.findViewById(R.id.etIP);
        portEdit = rootView.findViewById(R.id.etPort);
        subMaskEdit = rootView.findViewById(R.id.etSubMask);
        gatewayEdit = rootView.findViewById(R.id.etGateway);
        setLocalIpButton = rootView.findViewById(R.id.btnSetLocalIP);
        getLocalIpButton = rootView.findViewById(R.id.btnGetLocalIP);
        setLocalIpButton.setOnClickListener(new SetLocalIpClickListener());
        getLocalIpButton.setOnClickListener(new GetLocalIpClickListener());

        destIpEdit = rootView.findViewById(R.id.etDestIP);
        destPortEdit = rootView.findViewById(R.id.etDestPort);
        setDestIpButton = rootView.findViewById(R.id.btnSetDestIP);
        getDestIpButton = rootView.findViewById(R.id.btnGetDestIP);
        setDestIpButton.setOnClickListener(new SetDestIpClickListener());
        getDestIpButton.setOnClickListener(new GetDestIpClickListener());

        workModeSpinner = rootView.findViewById(R.id.spWorkMode);
        setWorkModeButton = rootView.findViewById(R.id.btnSetWorkMode);
        getWorkModeButton = rootView.findViewById(R.id.btnGetWorkMode);
        setWorkModeButton.setOnClickListener(new SetWorkModeClickListener());
        getWorkModeButton.setOnClickListener(new GetWorkModeClickListener());

        triggerInputSpinner = rootView.findViewById(R.id.spTriggerInputMode);
        triggerOutputSpinner = rootView.findViewById(R.id.spTriggerOutputMode);
        triggerWorkTimeEdit = rootView.findViewById(R.id.etTriggerWorkTime);
        triggerWaitTimeEdit = rootView.findViewById(R.id.etTriggerWaitTime);
        setTriggerButton = rootView.findViewById(R.id.btnSetTriggerP);
        getTriggerButton = rootView.findViewById(R.id.btnGetTriggerP);
        getTriggerButton.setOnClickListener(new GetTriggerClickListener());
        setTriggerButton.setOnClickListener(new SetTriggerClickListener());
        triggerLayout = rootView.findViewById(R.id.clTriggerP);
        // Hidden at first, and shown only after a work mode read or write lands on position 2.
        triggerLayout.setVisibility(View.GONE);

        relayInputSpinner = rootView.findViewById(R.id.spRelayInput);
        relayInputButton = rootView.findViewById(R.id.btnSetRelayInput);
        input1Spinner = rootView.findViewById(R.id.spInput1);
        input2Spinner = rootView.findViewById(R.id.spInput2);
        getInputStatusButton = rootView.findViewById(R.id.btnGetInputStatus);
        relayInputButton.setOnClickListener(new SetRelayInputClickListener());
        getInputStatusButton.setOnClickListener(new GetInputStatusClickListener());
    }


    private class GetGen2ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            getGen2Params(true);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates activity_uhfset with attachToRoot false, so the returned view is not yet added
        // to container.
        return inflater.inflate(R.layout.activity_uhfset,container,false);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Ids without a case fall through to default and are ignored.
        switch (v.getId()) {
            case R.id.btnGetInventory:
                getInventoryParams(true);
                break;
            case R.id.btnSetInventory:
                setInventory();
                break;
            case R.id.rbEPC:
                userLenLayout.setVisibility(View.GONE);
                userPtrLayout.setVisibility(View.GONE);
                break;
            case R.id.rbEPCTID:
                userLenLayout.setVisibility(View.GONE);
                userPtrLayout.setVisibility(View.GONE);
                break;
            case R.id.rbEPCTIDUSER:
                userLenLayout.setVisibility(View.VISIBLE);
                userPtrLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.cbFastInventory:
                // Sends the box's new state. On failure the box stays toggled even though the
                // reader rejected it.
                boolean b = activity.device.setFastInventoryMode(fastInventoryCheck.isChecked());
                if (b){
                    UiUtils.showToastResource(activity,R.string.uhf_msg_succ);

                }else {
                    UiUtils.showToastResource(activity,R.string.uhf_msg_failure);
                }
                break;
            case R.id.cbPhase:
                // Stored only on the activity. No reader call is made for phase.
                activity.phase = phaseCheck.isChecked();
                break;

            default:
                break;
        }

    }


    private  class BuzzerClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            // Switches the reader buzzer to match the box. The call's outcome is not checked, and
            // no toast is shown.
            if (buzzerCheck.isChecked()) {
                activity.device.beepOn();
            } else {
                activity.device.beepOff();
            }
        }
    }

    private class PowerClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // Filled by the matching case below. Power is the spinner position plus one.
            int power = 0;
            Antenna ant = null;
            switch (view.getId()){
                case R.id.btnSetPower1:
                    // Position plus one gives the power: position 19 sends 20. The Msg_GetPower
                    // case subtracts the one again.
                    power = power1Spinner.getSelectedItemPosition() + 1;
                    ant = Antenna.ANT1;
                    break;
                case R.id.btnSetPower2:
                    power = power2Spinner.getSelectedItemPosition() + 1;
                    ant = Antenna.ANT2;
                    break;
                case R.id.btnSetPower3:
                    power = power3Spinner.getSelectedItemPosition() + 1;
                    ant = Antenna.ANT3;
                    break;
                case R.id.btnSetPower4:
                    power = power4Spinner.getSelectedItemPosition() + 1;
                    ant = Antenna.ANT4;
                    break;
                case R.id.btnSetPower5:
                    power = power5Spinner.getSelectedItemPosition() + 1;
                    ant = Antenna.ANT5;
                    break;
                case R.id.btnSetPower6:
                    power = power6Spinner.getSelectedItemPosition() + 1;
                    ant = Antenna.ANT6;
                    break;
                case R.id.btnSetPower7:
                    power = power7Spinner.getSelectedItemPosition() + 1;
                    ant = Antenna.ANT7;
                    break;
                case R.id.btnSetPower8:
                    power = power8Spinner.getSelectedItemPosition()+1;
                    ant = Antenna.ANT8;
                    break;
                case R.id.btnSetPower9:
                    power = power9Spinner.getSelectedItemPosition() + 1;
                    ant = Antenna.ANT9;
                    break;
                case R.id.btnSetPower10:
                    power = power10Spinner.getSelectedItemPosition() + 1;
                    ant = Antenna.ANT10;
                    break;
                case R.id.btnSetPower11:
                    power = power11Spinner.getSelectedItemPosition() + 1;
                    ant = Antenna.ANT11;
                    break;
                case R.id.btnSetPower12:
                    power = power12Spinner.getSelectedItemPosition() + 1;
                    ant = Antenna.ANT12;
                    break;
                case R.id.btnSetPower13:
                    power = power13Spinner.getSelectedItemPosition() + 1;
                    ant = Antenna.ANT13;
                    break;
                case R.id.btnSetPower14:
                    power = power14Spinner.getSelectedItemPosition() + 1;
                    ant = Antenna.ANT14;
                    break;
                case R.id.btnSetPower15:
                    power = power15Spinner.getSelectedItemPosition() + 1;
                    ant = Antenna.ANT15;
                    break;
                case R.id.btnSetPower16:
                    power = power16Spinner.getSelectedItemPosition() + 1;
                    ant = Antenna.ANT16;
                    break;
                case R.id.btnSetPower:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Stays true only if all sixteen writes succeed. Each failure posts
                            // its own toast, and the success toast appears only when no antenna
                            // failed.
                            boolean result = true;
                            for (int i = 0; i < 16; i++) {
                                // spinners spPower1..spPower16 are looked up by resource name
                                Spinner sp = getView().findViewById(getResources().getIdentifier("spPower" + (i + 1), "id",
                                        getActivity().getPackageName()));
                                int power = sp.getSelectedItemPosition() + 1;
                                // Loop index 0 maps to antenna index 1, so i runs over ANT1 to
                                // ANT16.
                                Antenna ant = Antenna.fromValue(i + 1);
                                boolean temp = activity.device.setPower(ant, power);
                                if (temp == false) {
                                    result = false;
                                    // A final copy of the loop index for the anonymous Runnable.
                                    // The toast names the antenna as ii+1, so i = 2 reports ant3.
                                    final int ii = i;
                                    messageHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            UiUtils.showToast(activity, getString(R.string.uhf_msg_set_power_fail) + " ant" + (ii + 1));
                                        }
                                    });

                                }
                            }
                            final boolean rr = result;
                            if (rr) {
                                messageHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        UiUtils.showToastResource(activity, R.string.uhf_msg_set_power_succ);

                                    }
                                });

                            }

                        }
                    }).start();
                    return;
            }

            // Single-antenna path: one synchronous write on the UI thread using the power and
            // antenna chosen in the switch, followed by a toast with the result.
            boolean result = activity.device.setPower(ant, power);
                if (!result) {
                    UiUtils.showToastResource(activity, R.string.uhf_msg_set_power_fail);
                } else {
                    UiUtils.showToastResource(activity, R.string.uhf_msg_set_power_succ);
                }

        }
    }

}
