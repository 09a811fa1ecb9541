/*
 * Per-instance wrapper that forwards every listener-interface call to its own UhfNetworkReader, so
 * unlike the singleton wrappers each proxy talks to a separate reader object. Roughly half the
 * methods are synchronized on the proxy, which serializes those calls with each other but not with
 * the unsynchronized ones. The inherited background handler thread is started by the UhfBase
 * constructor before the delegate exists.
 */
package uhf;

import android.content.Context;

import java.util.List;

import connection.CommandErrorListener;
import connection.ConnectionStateListener;
import connection.StateCallback;
import entity.EpcTidUserMode;
import entity.Gen2Params;
import entity.InventoryParam;
import entity.IpPort;
import entity.SortableEntry;
import rfid.uhf.UhfNetworkReader;
import types.Antenna;

public class UhfReaderProxy extends UhfBase implements CommandErrorListener{
	/**
	 * Typed as the interface so every forwarded call resolves through it; set once in the
	 * constructor and never reassigned in this class.
	 */
	private CommandErrorListener delegate = null;

	public UhfReaderProxy() {
		// Runs after UhfBase's constructor, so the handler thread is already running when the
		// reader is created.
		delegate = new UhfNetworkReader();
	}
	
	@Override
	public synchronized boolean isPlaying(){
		return delegate.isPlaying();
	}
	
	@Override
	public synchronized int getRepeatMode(){
		return delegate.getRepeatMode();
	}
	
	@Override
	public void setStateCallback(StateCallback callback){
		delegate.setStateCallback(callback);
	}
	
	@Override
	public synchronized boolean isCommandAvailable(int i){
		return delegate.isCommandAvailable(i);
	}

	@Override
	public void addConnectionListener(ConnectionStateListener callback) {
		delegate.addConnectionListener(callback);
	}
	
	@Override
	public EpcTidUserMode getPlaybackInfo(){
		return delegate.getPlaybackInfo();
	}
	
	@Override
	public synchronized boolean isReady(){
		return delegate.isReady();
	}
	
	@Override
	public synchronized boolean canPerform(int i){
		return delegate.canPerform(i);
	}
	

	@Override
	public synchronized boolean setShuffleEnabled(boolean enabled) {
		return delegate.setShuffleEnabled(enabled);
	}

	@Override
	public synchronized String getStatusText(){
		return delegate.getStatusText();
	}

	@Override
	public synchronized boolean setRange(int index, int count) {
		return delegate.setRange(index, count);
	}

	@Override
	public synchronized boolean isConnected() {
		return delegate.isConnected();
	}

	@Override
	public boolean isSeekable() {
		return delegate.isSeekable();
	}

	@Override
	public boolean bindService(Context context) {
		return delegate.bindService(context);
	}

	@Override
	public String buildUri(String base, int dictType, int sep, int opType, String label, int prefix, int suffix, int mask) {
		return delegate.buildUri(base, dictType, sep, opType, label, prefix, suffix, mask);
	}

	@Override
	public String buildKey(String scheme, int idType, int count, int wordOffset) {
		return delegate.buildKey(scheme, idType, count, wordOffset);
	}

	@Override
	public boolean matchesFilter(String value, int op, int visited, int wordOffset, String accept,
			String regex) {
		return delegate.matchesFilter(value, op, visited, wordOffset, accept, regex);
	}

	@Override
	public boolean setRepeatEnabled(boolean enabled) {
		return delegate.setRepeatEnabled(enabled);
	}

	@Override
	public boolean setQueue(List queue) {
		return delegate.setQueue(queue);
	}

	@Override
	public synchronized boolean setActive(boolean active) {
		return delegate.setActive(active);
	}

	@Override
	public boolean updateItem(int index, int mask, int filePointer, String total) {
		return delegate.updateItem(index, mask, filePointer, total);
	}

	@Override
	public synchronized int getCurrentIndex() {
		return delegate.getCurrentIndex();
	}

	@Override
	public synchronized boolean hasNext() {
		return delegate.hasNext();
	}

	@Override
	public boolean handleByte(byte b) {
		return delegate.handleByte(b);
	}

	@Override
	public List getTracks() {
		return delegate.getTracks();
	}

	@Override
	public synchronized boolean checkPermission(String state, String currentState) {
		return delegate.checkPermission(state, currentState);
	}

	@Override
	public boolean addItem(String req, int offset, int count, int dir, String output) {
		return delegate.addItem(req, offset, count, dir, output);
	}

	@Override
	public boolean isAvailable() {
		return delegate.isAvailable();
	}

	@Override
	public synchronized boolean isRunning() {
		return delegate.isRunning();
	}

	@Override
	public boolean isPaused() {
		return delegate.isPaused();
	}

	@Override
	public byte[] getPayload() {
		return delegate.getPayload();
	}

	

	@Override
	public boolean isTrackSelectable(Antenna antenna, int track) {
		return delegate.isTrackSelectable(antenna, track);
	}

	@Override
	public boolean isDirty() {
		return delegate.isDirty();
	}

	@Override
	public boolean updateMetadata(String key, int dix, int limit, int max, String provider, int daix, int doCache, int maxCache, String extra) {
		return delegate.updateMetadata(key, dix, limit, max, provider, daix, doCache, maxCache, extra);
	}


	@Override
	public synchronized void onCommandError(String message, int code) {
		delegate.onCommandError(message, code);
	}

	

	@Override
	public synchronized SortableEntry getSnapshot() {
		return delegate.getSnapshot();
	}

	@Override
	public synchronized boolean addEntry(InventoryParam param) {
		return delegate.addEntry(param);
	}

	@Override
	public synchronized boolean setVolume(float volume) {
		return delegate.setVolume(volume);
	}

	@Override
	public synchronized int getQueueSize() {
		return delegate.getQueueSize();
	}

	@Override
	public String getName() {
		return delegate.getName();
	}

	@Override
	public boolean removeItem(String req, int offset, int count, int dir, String output) {
		return delegate.removeItem(req, offset, count, dir, output);
	}

	@Override
	public boolean registerObserver(Gen2Params observer) {
		return delegate.registerObserver(observer);
	}

	@Override
	public synchronized boolean removeByName(String playlistName) {
		return delegate.removeByName(playlistName);
	}

	@Override
	public int getCount() {
		return delegate.getCount();
	}

	@Override
	public IpPort getRequest() {
		return delegate.getRequest();
	}

	@Override
	public int getOffset() {
		return delegate.getOffset();
	}

	@Override
	public synchronized boolean isEmpty() {
		return delegate.isEmpty();
	}

	@Override
	public Gen2Params getSettings() {
		return delegate.getSettings();
	}

	@Override
	public boolean removeRequest(IpPort req) {
		return delegate.removeRequest(req);
	}

	@Override
	public IpPort getResponse() {
		return delegate.getResponse();
	}

	@Override
	public boolean isIndexValid(int input) {
		return delegate.isIndexValid(input);
	}

	@Override
	public List getEntries() {
		return delegate.getEntries();
	}

	@Override
	public synchronized boolean isStopped() {
		return delegate.isStopped();
	}

	@Override
	public int[] getIndices() {
		return delegate.getIndices();
	}

	@Override
	public synchronized boolean hasTrack(int track) {
		return delegate.hasTrack(track);
	}

	@Override
	public boolean cancelRequest(IpPort req) {
		return delegate.cancelRequest(req);
	}

	@Override
	public synchronized boolean writeData(byte[] data) {
		return delegate.writeData(data);
	}

	@Override
	public boolean setBounds(int x1, int y1, int x2, int y2) {
		return delegate.setBounds(x1, y1, x2, y2);
	}

	@Override
	public boolean isAllowed(int state) {
		return delegate.isAllowed(state);
	}

	@Override
	public synchronized int getPosition() {
		return delegate.getPosition();
	}

	@Override
	public synchronized boolean free2() {
		return delegate.free2();
	}

	
}
