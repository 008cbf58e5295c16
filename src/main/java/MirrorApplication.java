/*
 * Builds and shows the simulator window: it swaps each default UI font resource for one fixed
 * family, places a simulation panel in the centre with a control panel below that listens to its
 * mouse events, and adds File, Settings and Help menus. A single Properties object is loaded from
 * a settings file under the APPDATA folder before the frame is shown, and it restores window
 * geometry, simulation parameters and checkbox states. While the program runs, a component
 * listener writes the frame's size, position and maximized flag into that same object. On exit, a
 * shutdown hook adds the parameters and checkbox states and writes the object back to the same
 * file.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

//==================================
//		鏡による像 シミュレータ
//==================================
public class MirrorApplication {

	//---------------------
	//	定数
	//---------------------

	// フレームに関する定数
	public static final String TITLE       = "鏡による像";				// タイトル
	public static final String VERSION     = "Ver.3.10";			// バージョン
	public static final String DATE        = "(2020/02/23)";		// 日付
	public static final String YEARS       = "2011-2020"; 			// 著作年
	public static final String AUTHOR      = "A.Sample and B.Example";	// 著作者
	public static final String PUBLISH     = "Sample Studio";		// 出版者
	public static final String URL         = "https://mirror-app.example/";// ホームページアドレス
	public static final String ICON        = "icon_mirror.gif";		// アイコン画像
	public static final String PROP        = "mirror.properties";	// 設定ファイル

	// フレームの初期サイズ
	public static final int INI_WIDTH  = 800;		// 幅
	public static final int INI_HEIGHT = 600;		// 高さ

	//------------------
	//	main
	//------------------
	public static void main(String[] args) {

//--------------- 日本語対応
		Enumeration keys = UIManager.getDefaults().keys();
		// Each UIManager default whose value is a FontUIResource is replaced, keeping its original
		// style and size; this runs before any component is built so that the frame, menus and
		// dialogs pick up the new family.
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			Object value = UIManager.get(key);
			if (value instanceof FontUIResource){
				FontUIResource orig = (FontUIResource)value;
				UIManager.put(key, new FontUIResource("UD デジタル 教科書体 N-B", orig.getStyle(), orig.getSize()));
			}
		}

//--------------- フレーム作成（サイズ、パネル、アイコン、メニューバー）
		// フレーム
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(INI_WIDTH,INI_HEIGHT);
		frame.setTitle(TITLE);

		// パネル
		MirrorSimuPanel simu = new MirrorSimuPanel();
		MirrorCtrlPanel ctrl = new MirrorCtrlPanel();
		// The control panel is handed the simulation panel and receives its mouse and motion
		// events, so presses and drags on the drawing are handled by ctrl.
		ctrl.setSimuPanel(simu);
		simu.addMouseListener(ctrl);
		simu.addMouseMotionListener(ctrl);

		// パネル配置
		Container contentPane = frame.getContentPane();
		contentPane.add(simu, BorderLayout.CENTER);
		contentPane.add(ctrl, BorderLayout.SOUTH);

		// アイコン
		ImageIcon icon = new ImageIcon(simu.getClass().getResource(ICON));
		frame.setIconImage(icon.getImage());

		// メニューバー
		JMenuBar bar = new JMenuBar();
		JMenu menu1 = new JMenu("ファイル (F)");	menu1.setMnemonic('F');
		JMenu menu2 = new JMenu("設定 (O)");		menu2.setMnemonic('O');
		JMenu menu3 = new JMenu("ヘルプ (H)");	menu3.setMnemonic('H');
		JMenuItem menuItem1a = new JMenuItem   ("終了 (X)");	menuItem1a.setMnemonic('X');
		JMenuItem menuItem2a = new JMenuItem   ("効果音 (S)");	menuItem2a.setMnemonic('S');
		JMenuItem menuItem2b = new JMenuItem   ("初期化 (I)");	menuItem2b.setMnemonic('I');
		JMenuItem menuItem3a = new JMenuItem   ("使い方 (U)");	menuItem3a.setMnemonic('U');
		JMenuItem menuItem3b = new JMenuItem   ("情報 (A)");	menuItem3b.setMnemonic('A');
		JMenuItem menuItem3c = new JMenuItem   ("ホームページ (H)");	menuItem3c.setMnemonic('H');

		// メニューイベント：終了
		menuItem1a.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				System.exit(0);
			}
		});

		// メニューイベント：効果音
		menuItem2a.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// The question asked is the reverse of the current state; only YES flips mute,
				// while NO or closing the dialog leaves it unchanged.
				boolean mute = simu.getMute();
				String s1;
				if (mute) { s1="効果音を有効にしますか？"; }
				else      { s1="効果音を無効にしますか？"; }
				int ans = JOptionPane.showConfirmDialog(frame,s1,"効果音の設定",JOptionPane.YES_NO_OPTION);
				if (ans==JOptionPane.YES_OPTION) { simu.setMute(!mute); }
			}
		});

		// メニューイベント：初期化
		menuItem2b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				String s1 = "<html>すべての設定を元に戻します。<br>よろしいですか？</html>";
				int ans = JOptionPane.showConfirmDialog(frame,s1,"設定の初期化",JOptionPane.YES_NO_OPTION);
				if (ans==JOptionPane.YES_OPTION) {
					//フレームの大きさ、状態
					frame.setExtendedState(frame.NORMAL);
					frame.setBounds(0,0,INI_WIDTH,INI_HEIGHT);
					//パラメータ
					simu.setA(MirrorSimuPanel.INI_A);
					simu.setH(MirrorSimuPanel.INI_H);
					simu.setF(MirrorSimuPanel.INI_F);
					simu.setMute(false);					//効果音
					// Each doClick call runs only when the current state differs from the reset
					// state, which is object shown, three rays on, scale off and object movement
					// on.
					if (!ctrl.getShowObj()) ctrl.doClickShowObj();		//物体の表示
					if (!ctrl.getThreeRays()) ctrl.doClickThreeRays();	//３本の光線
					if ( ctrl.getScale() ) ctrl.doClickScale();		//目盛り
					if (!ctrl.getMoveObj()) ctrl.doClickMoveObj();		//物体の移動
					simu.repaint();
				}
			}
		});

		// メニューイベント：使い方
		menuItem3a.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ae) {

				Desktop desktop = Desktop.getDesktop();
				// The relative path is resolved against the current working directory; any
				// exception from browse is swallowed, so nothing appears if opening fails.
				File file = new File("help.html");
				try {
					desktop.browse(file.toURI());
				} catch (Exception e) {}
			}
		});

		// メニューイベント：情報
		menuItem3b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {

				// The HTML center tag makes the dialog render each line centred, and the frame
				// icon loaded earlier is reused as the dialog icon.
				String s1 = "<html><center>" + TITLE + "<br>"
					+ VERSION + " " + DATE + "<br><br>"
					+ "Copyright(C) " + YEARS + "<br>"
					+ AUTHOR + "<br>"
					+ "All rights reserved.</center></html>";
				JOptionPane.showMessageDialog(frame, s1, "このソフトについて", JOptionPane.INFORMATION_MESSAGE, icon);
			}
		});

		// メニューイベント：ホームページ
		menuItem3c.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ae) {

				Desktop desktop = Desktop.getDesktop();
				try {
					// A failure to open the page is ignored, like the help item above.
					desktop.browse(new URI(URL));
				} catch (Exception e) {}
			}
		});

		// メニュー追加、メニューバー表示
		bar.add(menu1);
		bar.add(menu2);
		bar.add(menu3);
		menu1.add(menuItem1a);
		menu2.add(menuItem2a);
		menu2.add(menuItem2b);
		menu3.add(menuItem3a);
		menu3.add(menuItem3b);
		menu3.add(menuItem3c);
		frame.setJMenuBar(bar);

//-------------- 設定の読み込み
		// 読み込み
		Properties prop = new Properties();
		try {
			// The folder is built from APPDATA plus the publisher and title folders, joined with
			// backslashes. If reading fails for any reason, prop stays empty and every restore
			// block below is skipped, so the built-in defaults remain.
			String s1 = System.getenv("APPDATA") + "\\" + PUBLISH + "\\" + TITLE;
			File file = new File(s1 + "\\" + PROP);
			InputStream fis = new FileInputStream(file);
			prop.load(fis);
			fis.close();
		} catch (Exception e) {}

		// フレーム位置
		if (prop.containsKey("frame_x") && prop.containsKey("frame_y")) {
			// Position is restored only when both coordinates were saved.
			frame.setLocation(
				Integer.parseInt(prop.getProperty("frame_x")),
				Integer.parseInt(prop.getProperty("frame_y")));
		}

		// フレームサイズ
		if (prop.containsKey("frame_width") && prop.containsKey("frame_height")) {
			// The saved size replaces the initial 800x600 set earlier.
			frame.setSize(
				Integer.parseInt(prop.getProperty("frame_width" )),
				Integer.parseInt(prop.getProperty("frame_height")));
		}

		// 最大化
		if (prop.containsKey("frame_maximized")){
			if (Boolean.parseBoolean(prop.getProperty("frame_maximized"))) {
				// Maximizing happens after the saved size is applied, so that size stays as the
				// window's restore size.
				frame.setExtendedState(frame.MAXIMIZED_BOTH);	// 最大化にする
			}
		}

		// パラメータ
		if (prop.containsKey("simu_a") && prop.containsKey("simu_h") && prop.containsKey("simu_f")) {
			// The three parameters are restored together or not at all.
			simu.setA(Double.parseDouble(prop.getProperty("simu_a")));
			simu.setH(Double.parseDouble(prop.getProperty("simu_h")));
			simu.setF(Double.parseDouble(prop.getProperty("simu_f")));
		}

		// 効果音
		if (prop.containsKey("simu_mute"))	simu.setMute(Boolean.parseBoolean(prop.getProperty("simu_mute")));

		// 移動対象
		if (prop.containsKey("ctrl_moveFocus")){
			// A box is clicked only when the saved value differs from the state the code treats as
			// the start: moveFocus and scale are clicked when saved true, threeRays and showObj
			// when saved false.
			if (Boolean.parseBoolean(prop.getProperty("ctrl_moveFocus"))) { 
				ctrl.doClickMoveFocus();
			}
		}

		// 3本の光線
		if (prop.containsKey("ctrl_threeRays")){
			if (!Boolean.parseBoolean(prop.getProperty("ctrl_threeRays"))) {
				ctrl.doClickThreeRays();
			}
		}

		// 物体の表示
		if (prop.containsKey("ctrl_showObj")){
			if (!Boolean.parseBoolean(prop.getProperty("ctrl_showObj"))) {
				ctrl.doClickShowObj();
			}
		}

		// 目盛
		if (prop.containsKey("ctrl_scale")){
			if (Boolean.parseBoolean(prop.getProperty("ctrl_scale"))) {
				ctrl.doClickScale();
			}
		}

		//------------------------------------------
		//	その他の設定
		//------------------------------------------
		// コンポーネントリスナー
		frame.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent ce) {

				int extendedState = frame.getExtendedState();
				// Minimizing fires a resize; returning early keeps the saved flags, sizes and
				// fonts from being overwritten with iconified values.
				if ((extendedState & frame.ICONIFIED) != 0) { return; } // 最小化のとき何もしない

				int width  = frame.getWidth();
				int height = frame.getHeight();

				// 最大化したか
				prop.setProperty("frame_maximized", String.valueOf((extendedState & frame.MAXIMIZED_BOTH) != 0));

				// フレームサイズを保存
				if (extendedState == frame.NORMAL) { 
					prop.setProperty("frame_width" , String.valueOf(width ));
					prop.setProperty("frame_height", String.valueOf(height));
				}

				// 画面を縮小・拡大する
				double m1 = 1.0*width / INI_WIDTH;
				double m2 = 1.0*height / INI_HEIGHT;
				// The smaller of the two ratios to 800x600 is used so content fits both ways; for
				// example, 1200x600 gives m1=1.5 and m2=1.0, so m=1.0.
				double m = Math.min(m1,m2);
				simu.setMag(m);
				ctrl.setMag(m);

				// 文字を縮小・拡大する
				Font font;
				// The size is always 12*m points and never a multiple of the current size, so
				// repeated resizes do not compound; m=1.5 gives 18-point menus.
				font = menuItem1a.getFont().deriveFont((float) (12*m));
				menuItem1a.setFont(font);
				menuItem2a.setFont(font);
				menuItem2b.setFont(font);
				menuItem3a.setFont(font);
				menuItem3b.setFont(font);
				menuItem3c.setFont(font);
				font = menu1.getFont().deriveFont((float) (12*m));
				menu1.setFont(font);
				menu2.setFont(font);
				menu3.setFont(font);
				font = ((Font) UIManager.get("OptionPane.font")).deriveFont((float)(12*m));
				// Writing the OptionPane keys into UIManager affects only dialogs created after
				// this, such as later confirm and about boxes.
				UIManager.put("OptionPane.font", font);
				UIManager.put("OptionPane.buttonFont", font);
				UIManager.put("OptionPane.messageFont", font);
			}

			public void componentMoved(ComponentEvent ce) {
				// The position is saved only for a normal window, so a maximized position never
				// replaces the restore position.
				if (frame.getExtendedState() != frame.NORMAL) { return; }	// 通常ウィンドウのときの位置を保存する
				prop.setProperty("frame_x", String.valueOf(frame.getX()));
				prop.setProperty("frame_y", String.valueOf(frame.getY()));
			}
		});

		// シャットダウンフック
		Runtime.getRuntime().addShutdownHook(new Thread() {
			// The hook runs on System.exit from the Exit item and on window close via
			// EXIT_ON_CLOSE; the frame keys already placed in prop by the listener are written out
			// along with these values.
			public void run() {

				// パラメータ
				prop.setProperty("simu_a", String.valueOf(simu.getA()));
				prop.setProperty("simu_h", String.valueOf(simu.getH()));
				prop.setProperty("simu_f", String.valueOf(simu.getF()));

				// 効果音
				prop.setProperty("simu_mute", String.valueOf(simu.getMute()));

				// 各チェックボックスの状態
				prop.setProperty("ctrl_moveFocus", String.valueOf(ctrl.getMoveFocus()));
				prop.setProperty("ctrl_showObj", String.valueOf(ctrl.getShowObj()));
				prop.setProperty("ctrl_threeRays", String.valueOf(ctrl.getThreeRays()));
				prop.setProperty("ctrl_scale", String.valueOf(ctrl.getScale()));

				// 設定を書き込む
				try {
					String s1 = System.getenv("APPDATA") + "\\" + PUBLISH + "\\" + TITLE;
					File file1 = new File(s1);
					// mkdirs creates the publisher and title folders when missing;
					// try-with-resources closes the stream, VERSION becomes the file's header
					// comment, and any exception is ignored, so a failed save is silent.
					if(!file1.exists()) { file1.mkdirs(); }
					File file2 = new File(s1 + "\\" + PROP);
					try (FileOutputStream fos = new FileOutputStream(file2)) {
						prop.store(fos, VERSION);
					}
				} catch (Exception e) {}
			}
		});

		// フレーム表示
		frame.setVisible(true);
	}
}
