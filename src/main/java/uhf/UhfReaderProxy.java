/*
 * Per-instance wrapper that forwards every UhfDevice call to its own UhfNetworkReader, so
 * unlike the singleton wrappers each proxy talks to a separate reader object. Roughly half the
 * methods are synchronized on the proxy, which serializes those calls with each other but not with
 * the unsynchronized ones. The inherited background handler thread is started by the UhfBase
 * constructor before the delegate exists.
 */
package uhf;

import android.content.Context;

import java.util.List;

import connection.NetworkUhfDevice;
import connection.ConnectionStateListener;
import connection.StateCallback;
import entity.EpcTidUserMode;
import entity.Gen2Params;
import entity.InventoryParam;
import entity.IpPort;
import entity.SortableEntry;
import rfid.uhf.UhfNetworkReader;
import types.Antenna;

public class UhfReaderProxy extends UhfBase implements NetworkUhfDevice{
	/**
	 * Typed as the interface so every forwarded call resolves through it; set once in the
	 * constructor and never reassigned in this class.
	 */
	private NetworkUhfDevice delegate = null;

	public UhfReaderProxy() {
		// Runs after UhfBase's constructor, so the handler thread is already running when the
		// reader is created.
		delegate = new UhfNetworkReader();
	}
	
	@Override
	public synchronized boolean setEpcAndTidMode(){
		return delegate.setEpcAndTidMode();
	}
	
	@Override
	public synchronized int getContinuousWave(){
		return delegate.getContinuousWave();
	}
	
	@Override
	public void setInventoryCallback(StateCallback callback){
		delegate.setInventoryCallback(callback);
	}
	
	@Override
	public synchronized boolean setRFLink(int mode){
		return delegate.setRFLink(mode);
	}

	@Override
	public void setConnectionStateListener(ConnectionStateListener listener) {
		delegate.setConnectionStateListener(listener);
	}
	
	@Override
	public EpcTidUserMode getEpcTidUserMode(){
		return delegate.getEpcTidUserMode();
	}
	
	@Override
	public synchronized boolean stopUpgrade(){
		return delegate.stopUpgrade();
	}
	
	@Override
	public synchronized boolean setProtocol(int protocol){
		return delegate.setProtocol(protocol);
	}
	

	@Override
	public synchronized boolean setTagFocus(boolean enable) {
		return delegate.setTagFocus(enable);
	}

	@Override
	public synchronized String getVersion(){
		return delegate.getVersion();
	}

	@Override
	public synchronized boolean setEpcAndTidUserMode(int userPtr, int userLen) {
		return delegate.setEpcAndTidUserMode(userPtr, userLen);
	}

	@Override
	public synchronized boolean startUpgrade() {
		return delegate.startUpgrade();
	}

	@Override
	public boolean beepOff() {
		return delegate.beepOff();
	}

	@Override
	public boolean init(Context context) {
		return delegate.init(context);
	}

	@Override
	public String readData(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData, int bank, int ptr, int cnt) {
		return delegate.readData(accessPwd, filterBank, filterPtr, filterCnt, filterData, bank, ptr, cnt);
	}

	@Override
	public String readData(String accessPwd, int bank, int ptr, int cnt) {
		return delegate.readData(accessPwd, bank, ptr, cnt);
	}

	@Override
	public boolean lockMem(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData,
			String lockCode) {
		return delegate.lockMem(accessPwd, filterBank, filterPtr, filterCnt, filterData, lockCode);
	}

	@Override
	public boolean setFastInventoryMode(boolean enable) {
		return delegate.setFastInventoryMode(enable);
	}

	@Override
	public boolean setAntennaStates(List antennas) {
		return delegate.setAntennaStates(antennas);
	}

	@Override
	public synchronized boolean setFastId(boolean enable) {
		return delegate.setFastId(enable);
	}

	@Override
	public boolean setFilter(int bank, int ptr, int cnt, String data) {
		return delegate.setFilter(bank, ptr, cnt, data);
	}

	@Override
	public synchronized int getFrequencyMode() {
		return delegate.getFrequencyMode();
	}

	@Override
	public synchronized boolean setEpcMode() {
		return delegate.setEpcMode();
	}

	@Override
	public boolean setRelay(byte relay) {
		return delegate.setRelay(relay);
	}

	@Override
	public List getPowers() {
		return delegate.getPowers();
	}

	@Override
	public synchronized boolean lockMem(String accessPwd, String lockCode) {
		return delegate.lockMem(accessPwd, lockCode);
	}

	@Override
	public boolean writeData(String accessPwd, int bank, int ptr, int cnt, String data) {
		return delegate.writeData(accessPwd, bank, ptr, cnt, data);
	}

	@Override
	public boolean beepOn() {
		return delegate.beepOn();
	}

	@Override
	public synchronized boolean factoryReset() {
		return delegate.factoryReset();
	}

	@Override
	public boolean jumpToBoot() {
		return delegate.jumpToBoot();
	}

	@Override
	public byte[] getInputStatus() {
		return delegate.getInputStatus();
	}

	

	@Override
	public boolean setPower(Antenna antenna, int power) {
		return delegate.setPower(antenna, power);
	}

	@Override
	public boolean getBeep() {
		return delegate.getBeep();
	}

	@Override
	public boolean writeData(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData, int bank, int ptr, int cnt, String data) {
		return delegate.writeData(accessPwd, filterBank, filterPtr, filterCnt, filterData, bank, ptr, cnt, data);
	}


	@Override
	public synchronized void setAddress(String ip, int port) {
		delegate.setAddress(ip, port);
	}

	

	@Override
	public synchronized SortableEntry inventorySingleTag() {
		return delegate.inventorySingleTag();
	}

	@Override
	public synchronized boolean startInventory(InventoryParam param) {
		return delegate.startInventory(param);
	}

	@Override
	public synchronized boolean setFreHop(float frequency) {
		return delegate.setFreHop(frequency);
	}

	@Override
	public synchronized int getRFLink() {
		return delegate.getRFLink();
	}

	@Override
	public String getShortVersion() {
		return delegate.getShortVersion();
	}

	@Override
	public boolean killTag(String accessPwd, int filterBank, int filterPtr, int filterCnt, String filterData) {
		return delegate.killTag(accessPwd, filterBank, filterPtr, filterCnt, filterData);
	}

	@Override
	public boolean setGen2(Gen2Params params) {
		return delegate.setGen2(params);
	}

	@Override
	public synchronized boolean killTag(String accessPwd) {
		return delegate.killTag(accessPwd);
	}

	@Override
	public int getWorkMode() {
		return delegate.getWorkMode();
	}

	@Override
	public IpPort getDestIp() {
		return delegate.getDestIp();
	}

	@Override
	public int getFastInventoryMode() {
		return delegate.getFastInventoryMode();
	}

	@Override
	public synchronized boolean stopInventory() {
		return delegate.stopInventory();
	}

	@Override
	public Gen2Params getGen2() {
		return delegate.getGen2();
	}

	@Override
	public boolean setDestIp(IpPort address) {
		return delegate.setDestIp(address);
	}

	@Override
	public IpPort getLocalIp() {
		return delegate.getLocalIp();
	}

	@Override
	public boolean setContinuousWave(int flag) {
		return delegate.setContinuousWave(flag);
	}

	@Override
	public List getAntennaStates() {
		return delegate.getAntennaStates();
	}

	@Override
	public synchronized boolean jumpToApp() {
		return delegate.jumpToApp();
	}

	@Override
	public int[] getTrigger() {
		return delegate.getTrigger();
	}

	@Override
	public synchronized boolean setFrequencyMode(int mode) {
		return delegate.setFrequencyMode(mode);
	}

	@Override
	public boolean setLocalIp(IpPort address) {
		return delegate.setLocalIp(address);
	}

	@Override
	public synchronized boolean sendUpgradeData(byte[] data) {
		return delegate.sendUpgradeData(data);
	}

	@Override
	public boolean setTrigger(int input, int workTime, int waitTime, int output) {
		return delegate.setTrigger(input, workTime, waitTime, output);
	}

	@Override
	public boolean setWorkMode(int mode) {
		return delegate.setWorkMode(mode);
	}

	@Override
	public synchronized int getTemperature() {
		return delegate.getTemperature();
	}

	@Override
	public synchronized boolean free() {
		return delegate.free();
	}

	
}
