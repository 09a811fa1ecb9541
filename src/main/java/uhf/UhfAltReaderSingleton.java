/*
 * Process-wide wrapper around the UhfReader2 instance, built the same way as the other singleton
 * wrapper: getInstance creates one object whose private constructor stores
 * UhfReader2.getInstance() in a static field, and each SessionListener method forwards to it. Only
 * one background handler thread is started through this class, since UhfBase's constructor runs
 * for the single instance. Just isRunning and addEntry are synchronized here.
 */
package uhf;

import android.content.Context;

import java.util.List;

import connection.ConnectionStateListener;
import connection.SessionListener;
import connection.StateCallback;
import entity.EpcTidUserMode;
import entity.Gen2Params;
import entity.InventoryParam;
import entity.IpPort;
import entity.SortableEntry;
import rfid.uhf.UhfReader2;
import types.Antenna;

public class UhfAltReaderSingleton extends UhfBase implements SessionListener{
	/**
	 * Null until the first getInstance call constructs the wrapper.
	 */
	private static volatile UhfAltReaderSingleton instance = null;
	/**
	 * Static, assigned only in the private constructor, so every caller shares the same underlying
	 * reader.
	 */
	private static SessionListener reader = null;
	
	
	private UhfAltReaderSingleton(){
		reader = UhfReader2.getInstance();
	}
	
	/**
	 * Not synchronized at method level: the first null check runs unlocked, and the second, under
	 * the class monitor, makes sure only one of several racing threads constructs the instance.
	 */
	public static UhfAltReaderSingleton getInstance(){
		if(instance == null){
			synchronized (UhfAltReaderSingleton.class) {
				if(instance == null){
					instance = new UhfAltReaderSingleton();
				}
			}
		}
		return instance;
	}
	
	@Override
	public boolean isPlaying(){
		return reader.isPlaying();
	}
	
	@Override
	public int getRepeatMode(){
		return reader.getRepeatMode();
	}
	
	@Override
	public void setStateCallback(StateCallback callback){
		// Handed to the one shared reader that every getInstance caller reaches.
		reader.setStateCallback(callback);
	}
	
	@Override
	public boolean isCommandAvailable(int i){
		return reader.isCommandAvailable(i);
	}

	@Override
	public void addConnectionListener(ConnectionStateListener callback) {
		// Registered on the reader only; the inherited callback field read by the base handler is
		// left unchanged.
		reader.addConnectionListener(callback);
	}
	
	@Override
	public EpcTidUserMode getPlaybackInfo(){
		return reader.getPlaybackInfo();
	}
	
	@Override
	public boolean isReady(){
		return reader.isReady();
	}
	
	@Override
	public boolean canPerform(int i){
		return reader.canPerform(i);
	}
	

	@Override
	public boolean setShuffleEnabled(boolean enabled) {
		return reader.setShuffleEnabled(enabled);
	}

	@Override
	public String getStatusText(){
		return reader.getStatusText();
	}

	@Override
	public boolean setRange(int index, int count) {
		// Index and count are passed on without any check in this method.
		return reader.setRange(index, count);
	}

	@Override
	public boolean isConnected() {
		return reader.isConnected();
	}

	@Override
	public boolean isSeekable() {
		return reader.isSeekable();
	}

	@Override
	public boolean bindService(Context context) {
		return reader.bindService(context);
	}

	@Override
	public String buildUri(String base, int dictType, int sep, int opType, String label, int prefix, int suffix, int mask) {
		return reader.buildUri(base, dictType, sep, opType, label, prefix, suffix, mask);
	}

	@Override
	public String buildKey(String scheme, int idType, int count, int wordOffset) {
		return reader.buildKey(scheme, idType, count, wordOffset);
	}

	@Override
	public boolean matchesFilter(String value, int op, int visited, int wordOffset, String accept,
			String regex) {
		return reader.matchesFilter(value, op, visited, wordOffset, accept, regex);
	}

	@Override
	public boolean setRepeatEnabled(boolean enabled) {
		return reader.setRepeatEnabled(enabled);
	}

	@Override
	public boolean setQueue(List queue) {
		// Raw List handed over by reference; no copy or element check happens here.
		return reader.setQueue(queue);
	}

	@Override
	public boolean setActive(boolean active) {
		return reader.setActive(active);
	}

	@Override
	public boolean updateItem(int index, int mask, int filePointer, String total) {
		return reader.updateItem(index, mask, filePointer, total);
	}

	@Override
	public int getCurrentIndex() {
		return reader.getCurrentIndex();
	}

	@Override
	public boolean hasNext() {
		return reader.hasNext();
	}

	@Override
	public boolean handleByte(byte b) {
		// Single byte forwarded unchanged; the boolean result comes from the reader.
		return reader.handleByte(b);
	}

	@Override
	public List getTracks() {
		return reader.getTracks();
	}

	@Override
	public boolean checkPermission(String state, String currentState) {
		return reader.checkPermission(state, currentState);
	}

	@Override
	public boolean addItem(String req, int offset, int count, int dir, String output) {
		return reader.addItem(req, offset, count, dir, output);
	}

	@Override
	public boolean isAvailable() {
		return reader.isAvailable();
	}

	@Override
	public synchronized boolean isRunning() {
		return reader.isRunning();
	}

	@Override
	public boolean isPaused() {
		return reader.isPaused();
	}

	@Override
	public byte[] getPayload() {
		return reader.getPayload();
	}

	

	@Override
	public boolean isTrackSelectable(Antenna antenna, int track) {
		return reader.isTrackSelectable(antenna, track);
	}

	@Override
	public boolean isDirty() {
		return reader.isDirty();
	}


	@Override
	public boolean updateMetadata(String key, int dix, int limit, int max, String provider, int daix, int doCache, int maxCache, String extra) {
		// Nine arguments are forwarded in the same order; several are ints, so swapped values
		// would still compile.
		return reader.updateMetadata(key, dix, limit, max, provider, daix, doCache, maxCache, extra);
	}

	

	@Override
	public SortableEntry getSnapshot() {
		return reader.getSnapshot();
	}

	@Override
	public synchronized boolean addEntry(InventoryParam param) {
		return reader.addEntry(param);
	}

	@Override
	public boolean setVolume(float volume) {
		return reader.setVolume(volume);
	}

	@Override
	public int getQueueSize() {
		return reader.getQueueSize();
	}

	@Override
	public String getName() {
		return reader.getName();
	}

	@Override
	public boolean removeItem(String req, int offset, int count, int dir, String output) {
		return reader.removeItem(req, offset, count, dir, output);
	}

	@Override
	public boolean registerObserver(Gen2Params observer) {
		return reader.registerObserver(observer);
	}

	@Override
	public boolean removeByName(String playlistName) {
		// Forwards directly to the reader's removeByName, as the proxy does.
		return reader.removeByName(playlistName);
	}

	@Override
	public int getCount() {
		return reader.getCount();
	}

	@Override
	public IpPort getRequest() {
		return reader.getRequest();
	}

	@Override
	public int getOffset() {
		return reader.getOffset();
	}

	@Override
	public boolean isEmpty() {
		return reader.isEmpty();
	}

	@Override
	public Gen2Params getSettings() {
		return reader.getSettings();
	}


	@Override
	public boolean removeRequest(IpPort req) {
		return reader.removeRequest(req);
	}

	@Override
	public IpPort getResponse() {
		return reader.getResponse();
	}

	@Override
	public boolean isIndexValid(int input) {
		// Input is passed through unchanged; the reader's answer is returned as is.
		return reader.isIndexValid(input);
	}

	@Override
	public List getEntries() {
		return reader.getEntries();
	}

	@Override
	public boolean isStopped() {
		return reader.isStopped();
	}

	@Override
	public int[] getIndices() {
		// Array returned by reference without copying at this layer.
		return reader.getIndices();
	}

	@Override
	public boolean hasTrack(int track) {
		return reader.hasTrack(track);
	}

	@Override
	public boolean cancelRequest(IpPort req) {
		return reader.cancelRequest(req);
	}

	@Override
	public boolean writeData(byte[] data) {
		// Byte array passed by reference without being copied in this method.
		return reader.writeData(data);
	}

	@Override
	public boolean setBounds(int x1, int y1, int x2, int y2) {
		return reader.setBounds(x1, y1, x2, y2);
	}

	@Override
	public boolean isAllowed(int state) {
		return reader.isAllowed(state);
	}

	@Override
	public int getPosition() {
		return reader.getPosition();
	}

	@Override
	public boolean free2() {
		return reader.free2();
	}

	
}
