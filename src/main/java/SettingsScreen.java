/*
 * Keeps the game options (board size, whether the phone moves first, and a level from 1 to 4),
 * loads them from record 1 of the "Options" record store and shows them on a form. The constructor
 * reads and clamps the stored values and builds the form. itemStateChanged keeps the gauge label
 * current while the user edits. commandAction on Set copies the form back into the fields, stores
 * them as three bytes and returns to the main screen.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SettingsScreen implements CommandListener, ItemStateListener {
private WuZiQi midlet;
private Form settingsForm;
private Command okCommand, cancelCommand;
private Gauge boardSizeGauge;
private ChoiceGroup firstMoveChoice, levelChoice;

private int boardSize;
private boolean phonePlaysFirst;
private int level;

/**
 * The gauge holds the size minus minBoardSize, so its range 0 to 12 maps to sizes 8 to 20, and the
 * default 12 shows as gauge value 4.
 */
private int minBoardSize = 8, maxBoardSize = 20, defaultBoardSize = 12;

public SettingsScreen(WuZiQi midlet) {

//默认设置
boardSize = defaultBoardSize;
phonePlaysFirst = true;
level = 1;

//访问存储器
RecordStore recordStore;
byte[] record;

this.midlet = midlet;

try {
// Opened without create, so on a first run the missing store raises an exception, which is caught,
// and the defaults stay in place.
recordStore = RecordStore.openRecordStore("Options", false);

//如果有记录，则从记录中读取有用的设置。否则使用默认设置
if (recordStore.getNumRecords() > 0) {
	record = recordStore.getRecord(1);
	// Byte 0 is the size, byte 1 is 1 when the phone moves first, and byte 2 is the level; shorter
	// records are skipped, and the values are clamped to 8 to 20 and 1 to 4.
	if (record.length >= 3) {
		boardSize = record[0];
	if (boardSize < minBoardSize) {
		boardSize = minBoardSize;
	}

	if (boardSize > maxBoardSize) {
		boardSize = maxBoardSize;
	}

	phonePlaysFirst = record[1] == 1;
	level = record[2];

	if (level < 1) {
		level = 1;
	}

	if (level > 4) {
		level = 4;
		}
	}
}

recordStore.closeRecordStore();

}catch (RecordStoreException e) {}

//配置界面信息
settingsForm = new Form("GameSetting");

boardSizeGauge = new Gauge("Board Size: " + boardSize + " X " + boardSize, true,(maxBoardSize-minBoardSize), (boardSize - minBoardSize));
settingsForm.append(boardSizeGauge);
firstMoveChoice = new ChoiceGroup(null, Choice.MULTIPLE);
firstMoveChoice.append("PhonePlayFirst", null);
firstMoveChoice.setSelectedIndex(0, phonePlaysFirst);
settingsForm.append(firstMoveChoice);
//创建级别图像数组
Image[] levelImageArray = new Image[4];

try {
// The icons are four 24 by 29 slices of one strip, at x offsets 0, 24, 48 and 72; if loading
// fails, the array keeps nulls and the choices appear without icons.
Image levelImage = Image.createImage("/selnpc1.png");
levelImageArray[0] = Image.createImage(levelImage, 0, 0,24, 29, 0);
levelImageArray[1] = Image.createImage(levelImage, 24, 0,24, 29, 0);
levelImageArray[2] = Image.createImage(levelImage, 48, 0,24, 29, 0);
levelImageArray[3] = Image.createImage(levelImage, 72, 0,24, 29, 0);
} catch (Exception e) {/*Do nothing*/}

levelChoice = new ChoiceGroup("Level: ", Choice.EXCLUSIVE);
levelChoice.append("Learner", levelImageArray[0]);
levelChoice.append("Beginner", levelImageArray[1]);
levelChoice.append("Senior", levelImageArray[2]);
levelChoice.append("Professional", levelImageArray[3]);
// Levels 1 to 4 map to choice indexes 0 to 3.
levelChoice.setSelectedIndex(level - 1, true);
settingsForm.append(levelChoice);

//添加监听器
settingsForm.setItemStateListener(this);

//创建设置和取消命令
okCommand = new Command("Set", Command.OK, 2);
cancelCommand = new Command("Cancel", Command.CANCEL, 1);
settingsForm.addCommand(okCommand);
settingsForm.addCommand(cancelCommand);
settingsForm.setCommandListener(this);


}

//返回当前的棋盘大小
public final int getBoardSize() {
	return boardSize;
}

//判断是否是手机先走
public final boolean isPhonePlaysFirst() {
	return phonePlaysFirst;
	}

//返回智能水平
public final int getLevel() {
	return level;
	}

//返回设置界面
public final Form getSettingsForm() {
	return settingsForm;
	}

//状态监听
public final void itemStateChanged(Item item) {
	int newSize;

	//如果是棋盘大小控制项，则修改标签数字
	if (item == boardSizeGauge) {
	// Only the label changes here; the field is updated on Set.
	newSize = boardSizeGauge.getValue() + minBoardSize;
	boardSizeGauge.setLabel("Board Size: " + newSize + " X " + newSize);
	}
	}

//按键事件监听
public final void commandAction(Command command, Displayable displayable) {
	RecordStore recordStore = null;
	byte[] record;

	if (command == okCommand) {
	//读取界面上的设置
	boardSize = boardSizeGauge.getValue() + minBoardSize;

	if (boardSize > maxBoardSize) {
		boardSize = maxBoardSize;
	}

	if (boardSize < minBoardSize) {
		boardSize = minBoardSize;
	}

	phonePlaysFirst = firstMoveChoice.isSelected(0);
	level = levelChoice.getSelectedIndex() + 1;

	//保存配置
	try {
	// Opened with create, and an existing record 1 is overwritten rather than a second record
	// added, so the constructor reads the latest settings.
	recordStore = RecordStore.openRecordStore("Options", true);

	//选项设置到字节数组中
	record = new byte[3];
	// Each value fits in a byte, since the size is at most 20 and the level at most 4.
	record[0] = (byte)boardSize;
	record[1] = (byte)(phonePlaysFirst ? 1 : 0);
	record[2] = (byte)level;

	//写入存储器：已有记录则覆盖第1条，否则新增
	if (recordStore.getNumRecords() > 0) {
	recordStore.setRecord(1, record, 0, record.length);
	}else{
	recordStore.addRecord(record, 0, record.length);
	}

}catch(RecordStoreException e){/*Do nothing*/}
finally {
	try {
	// Closing happens in finally, so the store is released even if writing fails; the fields keep
	// the new values either way.
	if (recordStore != null) recordStore.closeRecordStore();
	}catch(RecordStoreException e){}
}

//显示主界面
midlet.showMainForm();
}else {
	// The fields keep their earlier values, but the form widgets still show the edits.
	if (command == cancelCommand) {
	midlet.showMainForm();
	}
}
}
}
