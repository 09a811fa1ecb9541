/*
 * Process-wide wrapper around the UhfReader instance: getInstance lazily builds one
 * UhfReaderSingleton, whose constructor stores UhfReader.getInstance() in a static field, and
 * every UhfDevice method then forwards to that reader. Because the UhfBase constructor
 * runs once for the single instance, only one background handler thread is started through this
 * class. Only a few methods are synchronized, so most calls reach the reader without locking this
 * wrapper.
 */
package uhf;

import android.content.Context;

import java.util.List;

import connection.ConnectionStateListener;
import connection.SerialUhfDevice;
import connection.StateCallback;
import entity.EpcTidUserMode;
import entity.Gen2Params;
import entity.InventoryParam;
import entity.IpPort;
import entity.SortableEntry;
import rfid.uhf.UhfReader;
import types.Antenna;

public class UhfReaderSingleton extends UhfBase implements SerialUhfDevice{
	/**
	 * Lazily created by getInstance; stays null until the first call.
	 */
	private static UhfReaderSingleton instance = null;
	/**
	 * Static and assigned only by the private constructor, which getInstance runs at most once, so
	 * all callers share one reader.
	 */
	private static SerialUhfDevice reader = null;
	
	
	/**
	 * Private so the only way to obtain an instance is getInstance.
	 */
	private UhfReaderSingleton(){
		reader = UhfReader.getInstance();
	}
	
	/**
	 * Being static synchronized, the method already holds the UhfReaderSingleton.class monitor, so
	 * the inner block re-enters that same lock; the null check under it means concurrent first
	 * calls still build one instance.
	 */
	public static synchronized UhfReaderSingleton getInstance(){
		if(instance == null){
			synchronized (UhfReaderSingleton.class) {
				if(instance == null){
					instance = new UhfReaderSingleton();
				}
			}
		}
		return instance;
	}
	
	@Override
	public boolean setEpcAndTidMode(){
		// Unsynchronized read straight from the shared reader.
		return reader.setEpcAndTidMode();
	}
	
	@Override
	public int getContinuousWave(){
		return reader.getContinuousWave();
	}
	
	@Override
	public void setInventoryCallback(StateCallback callback){
		// Goes to the shared reader, the same object every caller of getInstance reaches.
		reader.setInventoryCallback(callback);
	}
	
	@Override
	public boolean setRFLink(int mode){
		return reader.setRFLink(mode);
	}

	@Override
	public void setConnectionStateListener(ConnectionStateListener listener) {
		reader.setConnectionStateListener(listener);
	}
	
	@Override
	public EpcTidUserMode getEpcTidUserMode(){
		return reader.getEpcTidUserMode();
	}
	
	@Override
	public boolean stopUpgrade(){
		return reader.stopUpgrade();
	}
	
	@Override
	public boolean setProtocol(int protocol){
		return reader.setProtocol(protocol);
	}
	

	@Override
	public boolean setTagFocus(boolean enable) {
		return reader.setTagFocus(enable);
	}

	@Override
	public String getVersion(){
		return reader.getVersion();
	}

	@Override
	public boolean setEpcAndTidUserMode(int userPtr, int userLen) {
		// Index and count are passed on without any check in this method.
		return reader.setEpcAndTidUserMode(userPtr, userLen);
	}

	@Override
	public boolean startUpgrade() {
		return reader.startUpgrade();
	}

	@Override
	public boolean beepOff() {
		return reader.beepOff();
	}

	@Override
	public synchronized boolean init(Context context) {
		return reader.init(context);
	}

	@Override
	public String readData(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData, int bank, int ptr, int cnt) {
		return reader.readData(accessPwd, filterBank, filterPtr, filterCnt, filterData, bank, ptr, cnt);
	}

	@Override
	public String readData(String accessPwd, int bank, int ptr, int cnt) {
		return reader.readData(accessPwd, bank, ptr, cnt);
	}

	@Override
	public boolean lockMem(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData,
			String lockCode) {
		return reader.lockMem(accessPwd, filterBank, filterPtr, filterCnt, filterData, lockCode);
	}

	@Override
	public boolean setFastInventoryMode(boolean enable) {
		return reader.setFastInventoryMode(enable);
	}

	@Override
	public boolean setAntennaStates(List antennas) {
		// Raw List handed over by reference; no copy or element check happens here.
		return reader.setAntennaStates(antennas);
	}

	@Override
	public boolean setFastId(boolean enable) {
		return reader.setFastId(enable);
	}

	@Override
	public boolean setFilter(int bank, int ptr, int cnt, String data) {
		return reader.setFilter(bank, ptr, cnt, data);
	}

	@Override
	public int getFrequencyMode() {
		return reader.getFrequencyMode();
	}

	@Override
	public boolean setEpcMode() {
		return reader.setEpcMode();
	}

	@Override
	public boolean setRelay(byte relay) {
		// Single byte forwarded unchanged; the boolean result comes from the reader.
		return reader.setRelay(relay);
	}

	@Override
	public List getPowers() {
		return reader.getPowers();
	}

	@Override
	public boolean lockMem(String accessPwd, String lockCode) {
		return reader.lockMem(accessPwd, lockCode);
	}

	@Override
	public boolean writeData(String accessPwd, int bank, int ptr, int cnt, String data) {
		return reader.writeData(accessPwd, bank, ptr, cnt, data);
	}

	@Override
	public boolean beepOn() {
		return reader.beepOn();
	}

	@Override
	public synchronized boolean factoryReset() {
		return reader.factoryReset();
	}

	@Override
	public boolean jumpToBoot() {
		return reader.jumpToBoot();
	}

	@Override
	public byte[] getInputStatus() {
		return reader.getInputStatus();
	}

	

	@Override
	public boolean setPower(Antenna antenna, int power) {
		return reader.setPower(antenna, power);
	}

	@Override
	public boolean getBeep() {
		return reader.getBeep();
	}

	@Override
	public synchronized void setUart(String uart) {
		reader.setUart(uart);
	}

	@Override
	public boolean writeData(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData, int bank, int ptr, int cnt, String data) {
		// Nine arguments are forwarded in the same order; several are ints, so swapped values
		// would still compile.
		return reader.writeData(accessPwd, filterBank, filterPtr, filterCnt, filterData, bank, ptr, cnt, data);
	}

	
	@Override
	public SortableEntry inventorySingleTag() {
		return reader.inventorySingleTag();
	}

	@Override
	public synchronized boolean startInventory(InventoryParam param) {
		return reader.startInventory(param);
	}

	@Override
	public boolean setFreHop(float frequency) {
		return reader.setFreHop(frequency);
	}

	@Override
	public int getRFLink() {
		return reader.getRFLink();
	}

	@Override
	public String getShortVersion() {
		return reader.getShortVersion();
	}

	@Override
	public boolean killTag(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData) {
		return reader.killTag(accessPwd, filterBank, filterPtr, filterCnt, filterData);
	}

	@Override
	public boolean setGen2(Gen2Params params) {
		return reader.setGen2(params);
	}

	@Override
	public boolean killTag(String accessPwd) {
		return reader.killTag(accessPwd);
	}

	@Override
	public int getWorkMode() {
		return reader.getWorkMode();
	}

	@Override
	public IpPort getDestIp() {
		return reader.getDestIp();
	}

	@Override
	public int getFastInventoryMode() {
		return reader.getFastInventoryMode();
	}

	@Override
	public boolean stopInventory() {
		return reader.stopInventory();
	}

	@Override
	public Gen2Params getGen2() {
		return reader.getGen2();
	}

	@Override
	public boolean setDestIp(IpPort address) {
		return reader.setDestIp(address);
	}

	@Override
	public IpPort getLocalIp() {
		return reader.getLocalIp();
	}

	@Override
	public boolean setContinuousWave(int flag) {
		return reader.setContinuousWave(flag);
	}

	@Override
	public List getAntennaStates() {
		return reader.getAntennaStates();
	}

	@Override
	public boolean jumpToApp() {
		return reader.jumpToApp();
	}

	@Override
	public int[] getTrigger() {
		// Array returned by reference without copying at this layer.
		return reader.getTrigger();
	}

	@Override
	public boolean setFrequencyMode(int mode) {
		return reader.setFrequencyMode(mode);
	}

	@Override
	public boolean setLocalIp(IpPort address) {
		return reader.setLocalIp(address);
	}

	@Override
	public boolean sendUpgradeData(byte[] data) {
		return reader.sendUpgradeData(data);
	}

	@Override
	public boolean setTrigger(int input, int workTime, int waitTime, int output) {
		return reader.setTrigger(input, workTime, waitTime, output);
	}

	@Override
	public boolean setWorkMode(int mode) {
		return reader.setWorkMode(mode);
	}

	@Override
	public int getTemperature() {
		return reader.getTemperature();
	}

	@Override
	public boolean free() {
		return reader.free();
	}

	
}
