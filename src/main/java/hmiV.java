/*
 * Builds a Swing applet page that shows Modbus I/O channels in tables and writes operator changes
 * back through a communication interface loaded by class name. init reads the applet parameters,
 * sets up and opens the interface, and then builds one of four layouts chosen by PageType: the
 * main channel page, the Pair page, the Modbus device-mapping page or a point list. A timer thread
 * created in start() calls update__ every refresh milliseconds. update__ fetches a value table
 * from the interface, and display_in_table copies it into the table models and into the button and
 * text-field cells that newColObj shares with them. Buttons reach actionPerformed and AO fields
 * reach putVal, and both end in the interface's write calls.
 */
import java.applet.AppletContext;
import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * Implements hmiList and passes itself to the interface, the value fetch and the cell renderer,
 * which can then read counts, rights and parameters back and send writes through it. Runnable
 * supplies the refresh loop. Every addActionListener(this) in the class is made on a JButton, so
 * actionPerformed only ever receives button events.
 */
public class hmiV extends JApplet implements hmiList, Runnable, ActionListener 
{
	Thread	timer;						// timer thread
	/**
	 * Flipped once per run cycle, so with the default refresh of 1200 it changes about every 1.2
	 * seconds plus the time update__ takes; other code reads it through getBlink.
	 */
	boolean blink;                      // true means draw blinking stuff
	boolean wasModified = false;
        
	/**
	 * Loaded from the mImg parameter relative to the document base; it stays null when mImg is
	 * absent or equals None in any case.
	 */
	Image	bgImage;
        /**
         * Created on update__'s first call at the applet's size at that moment; run passes
         * dbGraphics to update__, and it is still null on that first call.
         */
        Image	dbImage;                    // need this for double buffering 
	Graphics dbGraphics;                // this too
	/**
	 * Bit mask from the rights parameter, 0 when absent; getRights grants an action only when the
	 * requested bits overlap this mask.
	 */
	int	userRights;
	String	cellfh[];
	/**
	 * Backing store for put, get and getHash; init creates it only when it is still null.
	 */
	Hashtable	kHash;
	AppletContext context;
	/**
	 * Reused: init first stores the communicator class name here, then overwrites it with the font
	 * parameter, or SansSerif when that is absent.
	 */
	String	fontName;
	/**
	 * Milliseconds the run loop sleeps after each update, from the refresh parameter with a
	 * default of 1200.
	 */
	int   refresh;
	
	/**
	 * Sits in the bottom panel; update__ sets it to red with Broken! or green with Good., and init
	 * starts it as Broken! until an update succeeds.
	 */
	JLabel	StatusLabel;

	/**
	 * Read from the required id parameter; init parses it with no default.
	 */
	int	iID;
	int	iDIC;	              // max number of DI channels
	/**
	 * On the main and point pages this is the first field of DOCount. On the Pair page init
	 * replaces it with the DOtype local start plus count, so display_in_table walks channels from
	 * 0 up to the last paired one.
	 */
	int	iDOC;	              // max number of DO channels
	int	iAIC;	              // max number of AI channels
	/**
	 * Set like iDOC: from AOCount, or on the Pair page from the AOtype local start plus count.
	 */
	int	iAOC;	              // max number of AO channels
	
	/**
	 * Besides naming the background image, its presence decides whether MType is consulted for the
	 * module type.
	 */
	String mImg;
	String sModuleType;
	/**
	 * Index into the three address-base arrays: 1 for MType ET7K, and 0 for ET6K, for any other
	 * name, or when mImg is absent.
	 */
	int iModuleType;
	int ciTableNum;
        
	/**
	 * Each array holds one coil number per module type and is indexed by iModuleType. A coil is
	 * written by naming it DO plus the number, for example DO80 for the high-latch clear with
	 * module type 0 or DO33 for the low-latch clear with type 1.
	 */
	static final int[] Clear_HighLatch_Addr_Base = {80,32};
	static final int[] Clear_LowLatch_Addr_Base = {81,33};
	static final int[] Clear_Counter_Addr_Base = {82,34};

	Dimension size;
	
        hmiCommunicationInterface comInt;      // communication interface
	
   	/**
   	 * newColObj[t][r][c] holds the cell objects of table t, row r, column c. The same objects are
   	 * handed to the table models, so button and text-field cells are updated by calling setText on
   	 * them here, while plain string cells are replaced through dm.
   	 */
   	public Object[][][] newColObj;
	/**
	 * Column headers per table: the main page fills slots 0 to 3, while the Pair, map and point
	 * pages put one header row in slot 0 and reuse it for every table.
	 */
	public Object [][] newRowObj  = new Object[4][];	
	/**
	 * One model per shown table: four slots on the main page, two on the Pair page, one per device
	 * on the map pages, and one or two on the point page.
	 */
	public DefaultTableModel[] dm;
        public JTable[] table;			// use a JTable for easy scrolling    
	JScrollPane[] scroll;
        
        // type of InfoPanel
        // 0 - default main page
        // 100 - Pair mapping page
        // 200 - Modbus RTU device mapping page
        // 300 - Modbus TCP device mapping page.
        int PageType;
        /**
         * Number of points on the point-list page, from PCount. It stays 0 on every other page,
         * which makes the point searches in display_in_table run zero times there.
         */
        int PointCount;
        
        /**
         * Created only on the main page when iDIC is positive; otherwise they stay null and
         * actionPerformed's comparisons against them never match.
         */
        JButton bt_clr_hi_latched;
        JButton bt_clr_lo_latched;

        /**
         * Static, so these panels are shared by every instance of this class in the same JVM, and
         * each init replaces them with new ones.
         */
        static JPanel gImgPanel;		// this is container of others
        static JPanel gInfoPanel;		// where all available data shown
        static JPanel gMessagePanel;         //    && additional functions
        static JPanel gMainPanel;
	
        String newline;

        /**
         * One register block of a device. iCompont selects DI, DO, AI or AO as 0 to 3, iLocalAddr
         * and iRemoteAddr are the first addresses, and iQuantity is the number of consecutive
         * registers; each register becomes one table row.
         */
        class DevicMapping
        {
            int iCompont;
            int iLocalAddr;
            int iRemoteAddr;
            int iQuantity;			
        }

        /**
         * Settings of one device from its Devic parameter. NetID and lScantion appear in the
         * device label, and bAutoMapp chooses between four fixed mappings and a list of
         * Mappingcount mappings read from separate parameters.
         */
        class ModRTDevic
        {
            int NetID;
            long lScantion;  
            boolean bAutoMapp;
            int Mappingcount;    
            DevicMapping[] pdevicmapping;
        }

        /**
         * _StartAddr holds the lowest local address per component. After parsing, _TotalCount
         * holds the count from _StartAddr to the highest end address per component.
         */
        class ModRTUmapp
        {
            int iDeviceNum;
            int [] _StartAddr = new int[4];         //0 - DI; 1 - DO;  2 - AI;   3 - AO;
            int [] _TotalCount = new int[4];        //0 - DI; 1 - DO;  2 - AI;   3 - AO;
            public ModRTDevic[] pcmodRTDdevic;
        }

        /**
         * Locates one entry of the point list. page is the table index, pageIndx the row within
         * it, addr the channel address and Type the numeric type code from the Point parameter;
         * display_in_table matches channels against addr and Type.
         */
        class PointStruct
        {
            int page;
            int addr;
            int pageIndx;
            int Type;
        }
        
        public ModRTUmapp stModRTUmap;
        /**
         * Indexed by the point's overall position, page times 10 plus row; a slot whose Point
         * parameter is missing stays null, and the display searches skip null slots.
         */
        public PointStruct[] recPointStruct;
       
	/**
	 * Copied to the interface's port in init; 502 is the registered Modbus TCP port.
	 */
	int port=502;
	TextArea DisplayArea;
	TextArea MemberArea;

        /**
         * Empty override without a call to super, so key events delivered to the applet after
         * start() enables them go no further and reach no key listener.
         */
        @Override
	public void processKeyEvent(KeyEvent e){}              

        /**
         * Synchronized on the applet, so concurrent analog writes from the AO fields pass to the
         * interface one at a time; it does nothing when the interface failed to load or after
         * destroy.
         */
        @Override
	public synchronized void putVal(String index,double value)
	{
            if (comInt!=null)
            {
                comInt.putVal(index, value);
            }	
	}

        /**
         * Boolean write path used by actionPerformed; the index is a button name such as DO3 or
         * DO84.
         */
        @Override                               // put a boolean value to PLC
	public void tPutVal(String index, boolean bValue)
	{	
            if(comInt!=null)
            {
                comInt.tPutVal(index, bValue);
            }
	}
        
        @Override  
	public void put(String key, String str)     // put a value to table
	{
		// Stores into kHash; Hashtable throws NullPointerException for a null key or value.
		kHash.put(key, str);
	}

        @Override
	public String get(String key)               // get a value from table
	{
		// Returns null for a key that was never stored.
		return (String)kHash.get(key);
	}


        @Override                               // show window for display
	public void showDocument(String doc, String window)
	{
		try
		{
			System.out.println("DB:"+getDocumentBase());
			System.out.println("CB:"+getCodeBase());
			// The document name is appended to the code base text, so a code base ending in /hmi/
			// and doc trend.html target /hmi/trend.html on the same host. A malformed result is
			// only printed, and no page opens.
			URL url = new URL(getCodeBase()+doc);
			System.out.println("URL:"+url);
			context.showDocument(url, window);
		}
		catch (MalformedURLException e)
		{
			System.out.println("Malformed URL:"+doc);
		}
	}

        @Override
	public void showDocument(String doc)
	{
		// _self is the standard window target that replaces the current page.
		showDocument(doc,"_self");
	}   

        public boolean hasHash()
	{
            // init uses this to create kHash only when none exists yet.
            if (kHash==null) return false;
                
            return true;
	}
	
        @Override
	public Hashtable getHash()
	{
		// Returns the live table, so entries added through it are seen by get and put.
		return kHash;
	}

        @Override
        public int getTableNum()
        {
            return ciTableNum;
        }

        @Override
        public int getPageType()
        {
            return PageType;
        }

        @Override
        public int getPointCount()
        {
            return PointCount;
        }

        @Override
        public int getID()
        {
            return iID; 
        }
        @Override
        public int getDIC()
        {
            return iDIC; 
        }
        
        @Override
        public int getDOC()
        {
            return iDOC; 
        }

        @Override
        public int getAIC()
        {
            return iAIC; 
        }

        @Override
        public int getAOC()
        {
            return iAOC; 
        }
  
        @Override
        public boolean getBlink()
        {
            return blink;
        }

        @Override
        public int getModuleType()
        {
            return iModuleType;
        }

        @Override
        public int getClear_HighLatch_Addr_Base(int iModuleType)
        {
            // iModuleType must be 0 or 1 for these three lookups; any other value throws
            // ArrayIndexOutOfBoundsException.
            return Clear_HighLatch_Addr_Base[iModuleType];
        }

        @Override
        public int getClear_Counter_Addr_Base(int iModuleType)
        {
            return Clear_Counter_Addr_Base[iModuleType];
        }

        @Override
        public int getClear_LowLatch_Addr_Base(int iModuleType)
        {
            return Clear_LowLatch_Addr_Base[iModuleType];
        }

        @Override
        public int getModMap_RTU_StartAddr(int index)
        {
            // Index 0 to 3 means DI, DO, AI and AO. stModRTUmap is built only on the map pages,
            // 200 and 300, when MCOM and DCount are given, so these two getters depend on that
            // state.
            return stModRTUmap._StartAddr[index];
        }

        @Override
        public int getModMap_RTU_TotalCount(int index)
        {
            return stModRTUmap._TotalCount[index];
        }

        @Override
        public boolean getRights(int arg)       //check userRights
        {                                       //to see if it's allow to change th status 
            // Bitwise test against the mask: with userRights 3, arg 2 gives true, while arg 4
            // gives 0, shows the status message and returns false.
            if((userRights&arg) == 0)
            {
                context.showStatus("no authorization for changing the attitude !");
            }
            
            if((userRights&arg) == 0)
            {
                return false;
            }
            else
            {
                return true;
            }
        }

        @Override                               //load an image relative to the document base
	public Image getImage(String arg)
	{
            // Resolves the name against the document base, the same base init uses for the
            // background image.
            return getImage(getDocumentBase(),arg);
	}

        @Override
	public int getIntParam(String key, int def)
	{
            // A missing parameter makes parseInt receive null, and non-numeric text fails as well;
            // both raise NumberFormatException, so either case returns def, for example 1200 for
            // an absent refresh.
            int i=def;
                
            try
            {
                i=Integer.parseInt(getParameter(key));
            }
            catch (NumberFormatException e)
            {
                // keep the default
            }
            return i;
	}

        @Override
	public void init()
	{
            // The steps run in a fixed order: the interface is loaded and given this applet, the
            // parameters and host are applied and the link opened, the tables are built, and init2
            // runs last once every table and model exists.
            System.out.println("this is hmiV.init(). Version 0.2");
		fontName=getParameter("communicator");
		System.out.println("fontName "+fontName);
		try
		{
			// The class named by the communicator parameter is created by reflection through its
			// no-argument constructor. Any failure, including a missing parameter or a class that
			// is not a hmiCommunicationInterface, is printed and leaves comInt null, and the null
			// checks below then skip every interface call.
			comInt = (hmiCommunicationInterface)Class.forName(fontName).newInstance();
		}
		catch (Exception e)                 
		{
			System.out.println("Cannot load communication interface: "+e);
		}
		if (comInt!=null)
                {
                    // init(this) runs before any count, page type or table field is set, so at
                    // this point those still hold their defaults of 0 and null.
                    comInt.init(this);
                }

		fontName=getParameter("font");
		if (fontName==null)
                {
                    fontName="SansSerif";
                }

		if (cellfh==null)
                {
                    cellfh=new String[10];
                }
		if (hasHash()==false)
                {
                    kHash=new Hashtable();                     
                }		
		
		context=getAppletContext();

		userRights=getIntParam("rights",0);
                refresh=getIntParam("refresh",1200);
                
                // Unlike rights and refresh, id has no default: a missing or non-numeric value
                // throws NumberFormatException out of init.
                iID = Integer.parseInt(getParameter("id"));
                
                // PageType must be present. The names main, Pair, MRMap and MTMap map to 0, 100,
                // 200 and 300, and any other text is parsed as a number; for example 42 selects
                // the point-list branch of the switch below.
                if(getParameter("PageType").equals("main"))            // main page
                {
                    PageType = 0;
                }
                else if(getParameter("PageType").equals("Pair"))     //Pair Map page
                {
                    PageType = 100;
                }
                else if(getParameter("PageType").equals("MRMap"))     //Modbus RTU map page
                {
                    PageType = 200;
                }
                else if(getParameter("PageType").equals("MTMap"))    //Modbus TCP map page
                {
                    PageType = 300;
                }
                else
                {
                    PageType = Integer.parseInt(getParameter("PageType"));
                }                            

                newline = System.getProperty("line.separator");
                
                // interface initialisation: take the host from the document base
                if (getDocumentBase().toString().indexOf("http://")!=-1)
                {
                    // Everything after the scheme is kept, so the host is cut out of this
                    // remainder by the test below.
                    String address=getDocumentBase().toString().substring(7);   //"http://"  7
                    int p;
		
                    // The assignments below cast comInt to hmiModbusCI. The "communicator" class
                    // must therefore be hmiModbusCI or a subclass; when it failed to load, comInt
                    // is null and no host or port is set.
                    if ((p=address.indexOf(':'))==-1 && (p=address.indexOf('/'))==-1) 
                    {
                        // Reached when the remainder has neither ':' nor '/', so the whole
                        // remainder becomes the host.
                        p=address.length();
                    }
                    if (comInt!=null) ((hmiModbusCI)comInt).host=address.substring(0,p);  //get IP					   
                }
                else                                          // local: fixed IP
                {
                    if (comInt!=null) ((hmiModbusCI)comInt).host="127.0.0.1";
                }
			
                // The same port, 502, is used whatever host was chosen.
                if (comInt!=null) ((hmiModbusCI)comInt).port=port;              // assign hmiModbusCI port
		
                if (comInt!=null)
                {
                    // open() runs before any table exists; values are first read on the timer
                    // thread that start() creates.
                    comInt.open();                        
                } 
                
                //load the picture in applet and set to background
		mImg = getParameter("mImg");
		System.out.println("mImg= " + mImg);
		// None, in any case, turns the background off; any other value is taken as an image path
		// under the document base.
		if(mImg!=null) 
		{
                    if(mImg.equalsIgnoreCase("None"))
                    {
                        System.out.println("equals none");
                        bgImage = null;
                    }
                    else
                    {
                        bgImage = getImage(getDocumentBase(), mImg);
                        System.out.println(getDocumentBase().toString());
                    }                     
                }

                //to see the module type
                sModuleType = getParameter("MType");
                System.out.println("MType= " + sModuleType);

                // MType is consulted only inside the mImg check, so without mImg the module type
                // stays 0, and an unknown name also keeps 0.
                iModuleType = 0;
                if(mImg!=null)
                {
                    if(sModuleType.equalsIgnoreCase("ET6K"))
                    {
                        iModuleType = 0;
                    }
                    else if(sModuleType.equalsIgnoreCase("ET7K"))
                    {
                        iModuleType = 1;
                    }
                }
                    
//Main Frame
		int ciTableRow = 0;
		Container c = this.getContentPane();

//Pic Panel
                gImgPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc= new GridBagConstraints();

                //get DI DO AI AO
		String sTemp = getParameter("DICount");
		if(sTemp != null)
                {
                    // Only the first comma-separated field is used, so DICount 8 and DICount 8,x
                    // both give 8; an absent parameter leaves the count at 0.
                    iDIC = Integer.parseInt(findPosition(sTemp,1));
                }
                // Each positive channel count adds one table; the Pair and point branches below
                // compute their own count instead.
                if(iDIC > 0)
                {
                     ciTableRow++;
                }                
		sTemp = getParameter("DOCount");
                if(sTemp != null)
                {
                    iDOC = Integer.parseInt(findPosition(sTemp,1));
                }
                if(iDOC > 0)
                {
                     ciTableRow++;
                }
		sTemp = getParameter("AICount");
                if(sTemp != null)
                {
                    iAIC = Integer.parseInt(findPosition(sTemp,1));
                }
                if(iAIC > 0)
                {
                     ciTableRow++;
                }
		sTemp = getParameter("AOCount");
                if(sTemp != null)
                {
                    iAOC = Integer.parseInt(findPosition(sTemp,1));
                }
                if(iAOC > 0)
                {
                     ciTableRow++;
                }
		
//create the clear latched buttons
               if((iDIC > 0)&&(PageType == 0))
               {
                    // The clear buttons are named after their module's coils: DO80 and DO81 for
                    // module type 0, DO32 and DO33 for type 1. actionPerformed writes true to
                    // whichever coil the clicked button names.
                    bt_clr_hi_latched = new JButton("Clear High Latched");
                    bt_clr_hi_latched.setEnabled(true);
                    bt_clr_hi_latched.setName("DO" + Integer.toString(Clear_HighLatch_Addr_Base[iModuleType]));
                    bt_clr_hi_latched.addActionListener(this);
                    bt_clr_lo_latched = new JButton("Clear Low Latched");
                    bt_clr_lo_latched.setEnabled(true);
                    bt_clr_lo_latched.setName("DO" + Integer.toString(Clear_LowLatch_Addr_Base[iModuleType]));
                    bt_clr_lo_latched.addActionListener(this);

                     // The constraints object is reused: the next block overrides fill, anchor and
                     // weightx, so both buttons end up in column 1, rows 1 and 2, spanning five
                     // columns and aligned right.
                     gbc.insets = new Insets(2,2,2,2);
                     gbc.anchor = GridBagConstraints.NORTH ;
                     gbc.gridx = 1;
                     gbc.weightx = 2;
                     gbc.gridwidth = 5;
                     gbc.fill= GridBagConstraints.HORIZONTAL;               
               }

               if((iDIC > 0)&&(PageType == 0))
               {
                    gbc.fill= GridBagConstraints.NONE;
                    gbc.anchor=GridBagConstraints.EAST;
                    gbc.gridy=1;
                    gbc.weightx = 1;               
                    gImgPanel.add(bt_clr_hi_latched,gbc);               
                    gbc.gridy=2;     
                    gImgPanel.add(bt_clr_lo_latched,gbc);              
               }
               
//Main Panel
               gMainPanel = new JPanel(new BorderLayout()); 
               // Layout: the image and button panel goes north, the table panel center and the
               // status panel south, each added as it is built.
               gMainPanel.add(gImgPanel,BorderLayout.NORTH);
             
// build the tables for the page type
            switch(PageType)
            {
                // A map page needs MCOM and DCount. Each Devic<n> parameter, with n from 1, holds
                // NetID, scan time in ms and an auto flag, where 1 means auto. After the flag come
                // either eight numbers, four local addresses and four quantities for DI, DO, AI
                // and AO, or a mapping count whose mappings come from separate parameters.
                case 200:
                case 300:       // the Modbus TCP map page takes the same params and tables
                {
                    int[] TotalCount = new int[4];      // highest end address per component
                    String sMCOM=getParameter("MCOM");
                    if (sMCOM != null)
                    {
                        // The parsed value is not kept; the call makes a non-numeric MCOM throw
                        // NumberFormatException before stModRTUmap is created.
                        Integer.parseInt(sMCOM);
                        stModRTUmap = new ModRTUmapp();
                    }
                    String sDCount=getParameter("DCount");
                    if(sDCount != null)
                    {
                        int iDCount = Integer.parseInt(sDCount);                        
                        stModRTUmap.pcmodRTDdevic = new ModRTDevic[iDCount];
                        stModRTUmap.iDeviceNum = iDCount;
                        boolean[] bfirstmapped = new boolean[4];     // per component
                        for(int i = 0;i < iDCount;i++)
                        {
                            stModRTUmap.pcmodRTDdevic[i] = new ModRTDevic();
                            // A missing Devic<n> leaves that device with Mappingcount 0 and no
                            // mapping array, so none of the loops below touch its mappings.
                            String secMCOM=getParameter("Devic" + Integer.toString(i+1));
                            if(secMCOM != null)
                            {
                                // Example auto device: 3,500,1,0,0,10,0,8,4,2,0 gives NetID 3, a
                                // scan of 500 ms, DI from local 0 with 8 registers, DO from local
                                // 0 with 4, AI from local 10 with 2, and no AO rows.
                                String parm[] = secMCOM.split(",");
                                stModRTUmap.pcmodRTDdevic[i].NetID = Integer.parseInt(parm[0]); 
                                stModRTUmap.pcmodRTDdevic[i].lScantion = Integer.parseInt(parm[1]); 
                                if(Integer.parseInt(parm[2]) == 1)
                                {
                                    stModRTUmap.pcmodRTDdevic[i].bAutoMapp = true;
                                }
                                else
                                {
                                    stModRTUmap.pcmodRTDdevic[i].bAutoMapp = false;   
                                }
                                String seatMCOM;
                                if(stModRTUmap.pcmodRTDdevic[i].bAutoMapp)
                                {
                                    stModRTUmap.pcmodRTDdevic[i].Mappingcount = 4;
                                    stModRTUmap.pcmodRTDdevic[i].pdevicmapping = new DevicMapping[4];
                                    for(int j=0;j<4;j++)
                                    {
                                        stModRTUmap.pcmodRTDdevic[i].pdevicmapping[j] = new DevicMapping();
                                        stModRTUmap.pcmodRTDdevic[i].pdevicmapping[j].iCompont = j; 
                                        stModRTUmap.pcmodRTDdevic[i].pdevicmapping[j].iLocalAddr = Integer.parseInt(parm[3+j]);                                        
                                        // Auto mappings carry no remote address in the parameter,
                                        // so each of their Remote columns counts up from 0.
                                        stModRTUmap.pcmodRTDdevic[i].pdevicmapping[j].iRemoteAddr = 0;                                       
                                        stModRTUmap.pcmodRTDdevic[i].pdevicmapping[j].iQuantity = Integer.parseInt(parm[7+j]); 
                                        // Each component's first mapping, across all devices, sets
                                        // its start and end. Every later mapping can only lower
                                        // _StartAddr or raise the running end in TotalCount.
                                        // Example with two DI mappings, local 10 quantity 8 and
                                        // then local 4 quantity 2: start becomes 4 and end stays
                                        // max(18, 6) = 18.
                                        if(!bfirstmapped[j])
                                        {
                                            stModRTUmap._StartAddr[j] = stModRTUmap.pcmodRTDdevic[i].pdevicmapping[j].iLocalAddr;
                                            stModRTUmap._TotalCount[j] = stModRTUmap.pcmodRTDdevic[i].pdevicmapping[j].iLocalAddr + stModRTUmap.pcmodRTDdevic[i].pdevicmapping[j].iQuantity;
                                            TotalCount[j] = stModRTUmap._TotalCount[j];
                                            bfirstmapped[j] = true;
                                        }
                                        else
                                        {
                                            if(stModRTUmap.pcmodRTDdevic[i].pdevicmapping[j].iLocalAddr < stModRTUmap._StartAddr[j])
                                            {
                                                 stModRTUmap._StartAddr[j] = stModRTUmap.pcmodRTDdevic[i].pdevicmapping[j].iLocalAddr;
                                            }                                                
                                            // _TotalCount is used here only to hold this mapping's
                                            // end address; the running maximum lives in the local
                                            // TotalCount array, and the loop after parsing
                                            // overwrites _TotalCount with the final counts.
                                            stModRTUmap._TotalCount[j] = stModRTUmap.pcmodRTDdevic[i].pdevicmapping[j].iLocalAddr + stModRTUmap.pcmodRTDdevic[i].pdevicmapping[j].iQuantity;
                                            if(stModRTUmap._TotalCount[j] > TotalCount[j])
                                            {
                                                TotalCount[j] = stModRTUmap._TotalCount[j];           
                                            }
                                        }
                                    }   
                                }
                                else
                                {                                    
                                    // Example: Devic2 = 5,1000,0,2 makes this loop read Devic2-2-0
                                    // and Devic2-2-1, each as component,local,remote,quantity; a
                                    // value of 3,20,100,4 gives four AO registers from local 20
                                    // and remote 100.
                                    int iMappingcount = Integer.parseInt(parm[3]); 
                                    stModRTUmap.pcmodRTDdevic[i].Mappingcount = iMappingcount;
                                    stModRTUmap.pcmodRTDdevic[i].pdevicmapping = new DevicMapping[iMappingcount];
                                    for(int j=0;j<iMappingcount;j++)
                                    {
                                        stModRTUmap.pcmodRTDdevic[i].pdevicmapping[j] = new DevicMapping();
                                        // A missing mapping parameter leaves that DevicMapping
                                        // with every field 0, so its quantity is 0, and it adds no
                                        // rows and no address range.
                                        seatMCOM = getParameter("Devic"+Integer.toString(i+1)+"-"+Integer.toString(iMappingcount)+"-"+Integer.toString(j));                                        
                                        if(seatMCOM != null)
                                        {
                                            String parm1[] = seatMCOM.split(",");
                                            stModRTUmap.pcmodRTDdevic[i].pdevicmapping[j].iCompont = Integer.parseInt(parm1[0]); 
                                            // The component value indexes bfirstmapped and both
                                            // range arrays, so it must be 0 to 3.
                                            int iCompont = stModRTUmap.pcmodRTDdevic[i].pdevicmapping[j].iCompont;
                                            stModRTUmap.pcmodRTDdevic[i].pdevicmapping[j].iLocalAddr = Integer.parseInt(parm1[1]);                                        
                                            stModRTUmap.pcmodRTDdevic[i].pdevicmapping[j].iRemoteAddr = Integer.parseInt(parm1[2]);                                       
                                            stModRTUmap.pcmodRTDdevic[i].pdevicmapping[j].iQuantity = Integer.parseInt(parm1[3]);
                                            if(!bfirstmapped[iCompont])
                                            {
                                                stModRTUmap._StartAddr[iCompont] = stModRTUmap.pcmodRTDdevic[i].pdevicmapping[j].iLocalAddr;
                                                stModRTUmap._TotalCount[iCompont] = stModRTUmap.pcmodRTDdevic[i].pdevicmapping[j].iLocalAddr + stModRTUmap.pcmodRTDdevic[i].pdevicmapping[j].iQuantity;
                                                TotalCount[iCompont] = stModRTUmap._TotalCount[iCompont];
                                                bfirstmapped[iCompont] = true;
                                            }
                                            else
                                            {
                                                if(stModRTUmap.pcmodRTDdevic[i].pdevicmapping[j].iLocalAddr < stModRTUmap._StartAddr[iCompont])
                                                {
                                                     stModRTUmap._StartAddr[iCompont] = stModRTUmap.pcmodRTDdevic[i].pdevicmapping[j].iLocalAddr;
                                                }                                                
                                                stModRTUmap._TotalCount[iCompont] = stModRTUmap.pcmodRTDdevic[i].pdevicmapping[j].iLocalAddr + stModRTUmap.pcmodRTDdevic[i].pdevicmapping[j].iQuantity;
                                                if(stModRTUmap._TotalCount[iCompont] > TotalCount[iCompont])
                                                {
                                                    TotalCount[iCompont] = stModRTUmap._TotalCount[iCompont];           
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // After this copy, _TotalCount holds the count of registers from
                        // _StartAddr to the highest end address (local + quantity) per component.
                        for(int j = 0; j < 4; j++)
                        {
                            // With a DI start of 4 and a highest end of 18, the DI count is 18 - 4
                            // = 14. A component that no device maps keeps start 0 and end 0, so
                            // its count is 0.
                            stModRTUmap._TotalCount[j] = TotalCount[j] - stModRTUmap._StartAddr[j];
                        }
                        int iRowIndex;
                        
                        dm = new  DefaultTableModel[iDCount];
                        
                        // One grid row per device; each row holds that device's label above its
                        // table.
                        GridLayout gli=new GridLayout(iDCount,1,8,8);
                        gInfoPanel=new JPanel(gli);

                        // Five columns: row number, type, local address, remote address and
                        // status.
                        int iNum_Field = 5;
                        newRowObj[0]=new Object[iNum_Field];
                        newColObj = new Object [iDCount][][];
                        table=new JTable[iDCount];
                        scroll=new JScrollPane[iDCount];

                        for(int j = 0 ;j < iNum_Field ; j++)
                        {
                            switch(j)
                            {                             
                                case 0:
                                {
                                    newRowObj[0][j]="No";
                                }
                                break;
                                case 1:
                                {
                                    newRowObj[0][j]="Type";
                                }
                                break;
                                case 2:
                                {
                                    newRowObj[0][j]="Local";
                                }
                                break;
                                case 3:
                                {
                                    newRowObj[0][j]="Remote";
                                }
                                break;
							case 4:
                                {
                                    newRowObj[0][j]="Status/Action";
                                }
                                break;
                                default:{}
                            }
                        }
                            
                        for(int i = 0 ; i < iDCount; i++)
                        {                           
                             // A device's row count is the sum of its mapping quantities; for the
                             // auto example above that is 8 + 4 + 2 + 0 = 14 rows, numbered 1 to
                             // 14 in column 0.
                             int iCountSum = 0;
                             iRowIndex = 0;
                                
                             for(int j = 0;j < stModRTUmap.pcmodRTDdevic[i].Mappingcount;j++)
                             {
                                     iCountSum += stModRTUmap.pcmodRTDdevic[i].pdevicmapping[j].iQuantity;
                             }
                             
                             if(iCountSum > 0)
                             {
                                newColObj[i] = new Object[iCountSum][];
                                iRowIndex = 0;
                                
                                for(int j = 0;j < stModRTUmap.pcmodRTDdevic[i].Mappingcount;j++)
                                {
                                    if(stModRTUmap.pcmodRTDdevic[i].pdevicmapping[j].iQuantity != 0)
                                    {
                                        int iStartLocalAddr = stModRTUmap.pcmodRTDdevic[i].pdevicmapping[j].iLocalAddr;
                                        int iStartRemoteAddr = stModRTUmap.pcmodRTDdevic[i].pdevicmapping[j].iRemoteAddr;
                                        // Local and remote addresses advance by one per row, so a
                                        // DI mapping at local 10, remote 0, quantity 3 yields rows
                                        // with local 10, 11, 12 and remote 0, 1, 2.
                                        for(int z = 0; z < stModRTUmap.pcmodRTDdevic[i].pdevicmapping[j].iQuantity;z++)
                                        {
                                            newColObj[i][iRowIndex] = new Object[iNum_Field];
                                            for(int k = 0 ; k < iNum_Field ; k++)
                                            {
                                                    switch(k)
                                                    {                                            
                                                        case 0:
                                                        {
                                                                newColObj[i][iRowIndex][k] = String.valueOf(iRowIndex+1);
                                                        }
                                                        break;
                                                        case 1:
                                                        {
                                                            switch(stModRTUmap.pcmodRTDdevic[i].pdevicmapping[j].iCompont)
                                                            {
                                                                case 0:
                                                                {
                                                                    newColObj[i][iRowIndex][k] = "DI";
                                                                }
                                                                break;
                                                                case 1:
                                                                {
                                                                    newColObj[i][iRowIndex][k] = "DO";
                                                                }
                                                                break;
                                                                case 2:
                                                                {
                                                                    newColObj[i][iRowIndex][k] = "AI";
                                                                }
                                                                break;
                                                                case 3:
                                                                {
                                                                    newColObj[i][iRowIndex][k] = "AO";
                                                                }
                                                                break;
                                                                default:
                                                                {
                                                                      newColObj[i][iRowIndex][k] = "Error";
                                                                      break;
                                                                }
                                                            }                                                   
                                                        }
                                                        break;
                                                        case 2:
                                                        {
                                                            // Stored as Integer objects, unlike the string
                                                            // addresses on the other pages; String.valueOf turns
                                                            // them back into text when the status cells are
                                                            // named below.
                                                            newColObj[i][iRowIndex][k] = iStartLocalAddr++;
                                                        }
                                                        break;
                                                        case 3:
                                                        {
                                                            newColObj[i][iRowIndex][k] = iStartRemoteAddr++;
                                                        }
                                                        break;
                                                        case 4:
                                                        {
                                                            int iCompont = stModRTUmap.pcmodRTDdevic[i].pdevicmapping[j].iCompont;
                                                            // DO gets a toggle button and AO an editable field,
                                                            // both named type plus local address, such as DO12
                                                            // or AO20. DI starts as OFF, and AI or an unknown
                                                            // component as 0; display_in_table replaces these
                                                            // strings in the model later.
                                                            if(iCompont == 1)
                                                            {
                                                                JButton btnDO = new JButton("OFF");
                                                                btnDO.setName(String.valueOf(newColObj[i][iRowIndex][1])+String.valueOf(newColObj[i][iRowIndex][2]));
                                                                btnDO.addActionListener(this);
                                                                newColObj[i][iRowIndex][k] = btnDO;
                                                            }
                                                            else if(iCompont == 3)
                                                            {
                                                                JTextField txtAO = new JTextField("0");
                                                                txtAO.setName(String.valueOf(newColObj[i][iRowIndex][1])+String.valueOf(newColObj[i][iRowIndex][2]));
                                                                txtAO.addActionListener(new ActionListener() 
                                                                {
                                                                     @Override
                                                                    public void actionPerformed(ActionEvent e)
                                                                    {                                                     
                                                                        try
                                                                        {
                                                                            // Enter in the field fires this listener: the field
                                                                            // name and the parsed number go to putVal, for
                                                                            // example AO20 with 12.5, and text that is not a
                                                                            // number is only printed.
                                                                            putVal(((JTextField) e.getSource()).getName(),Double.parseDouble(((JTextField) e.getSource()).getText()));
                                                                        }
                                                                        catch (Exception exc)
                                                                        {
                                                                            System.out.println("actionPerformed:" + e.getSource());
                                                                        }
                                                                    }
                                                                });
                                                                newColObj[i][iRowIndex][k] = txtAO;
                                                            }
                                                            else if(iCompont == 0)
                                                            {
                                                                newColObj[i][iRowIndex][k] = "OFF";
                                                            }
                                                            else
                                                            {
                                                                newColObj[i][iRowIndex][k] = "0";
                                                            }
                                                        }
                                                        break;
                                                        default:
                                                        {
                                                        }                                          
                                                    }
                                            }
                                            iRowIndex++;
                                        }
                                    }
                                }                
                            }
                                                                          
                             // Only the status column of rows whose type text has O as its second
                             // character, DO or AO, is editable, so only those cells can reach the
                             // JComponentCellEditor; DI, AI and Error rows stay read-only.
                             dm[i] = new DefaultTableModel()
                             {
                                @Override
                                public boolean isCellEditable(int row, int col)
                                {
                                    String sType = (String)getValueAt(row,1);
                                    if((sType.charAt(1) == 'O')&&(col == 4))
                                    {
                                        return true;
                                    }
                                    else
                                    {
                                        return false;
                                    }
                                }
                            };

                            dm[i].setDataVector(newColObj[i],newRowObj[0]);                      
                            // JModbusTable with the renderer and editor registered for JComponent
                            // cells shows the embedded buttons and fields; the renderer receives
                            // this applet.
                            table[i] = new JModbusTable(dm[i]);
                            table[i].setDefaultRenderer(JComponent.class,new JComponentCellRenderer(this));
                            table[i].setDefaultEditor(JComponent.class,new JComponentCellEditor());
                            scroll[i] = new JScrollPane(table[i]);  
                            // The label shows the device's position, its NetID and its scan time
                            // as read from its Devic parameter.
                            Label lbl = new Label("Device" + Integer.toString(i+1) +"   NetID - " + stModRTUmap.pcmodRTDdevic[i].NetID + "   Scan Time - " + stModRTUmap.pcmodRTDdevic[i].lScantion +" ms");
                            // Create of Panel
                            BorderLayout borderLayout = new BorderLayout(0,5);
                            JPanel panel = new JPanel();
                            panel.setLayout(borderLayout);
                            panel.add(lbl,BorderLayout.NORTH);
                            panel.add(scroll[i],BorderLayout.CENTER);
                            gInfoPanel.add(panel);
                        }
                    }
                }
	       break;
               
                   // The Pair page reads DOtype and AOtype as local,remote,count. Example: DOtype
                   // 5,20,3 gives rows with local 5, 6, 7 paired with remote 20, 21, 22, and sets
                   // iDOC to 5 + 3 = 8, so display_in_table walks channels 0 to 7.
                   case  100:
                 {
                     // Reset so that ciTableNum counts only the DOtype and AOtype tables present
                     // on this page.
                     ciTableRow = 0;
                     int iDOLocAddr = 0;
                     int iDORemAddr = 0;
                     int iDOCount = 0;
                     int iAOLocAddr = 0;
                     int iAORemAddr = 0;
                     int iAOCount = 0;

                     sTemp = getParameter("DOtype");
                    if(sTemp != null)
                    {
                        iDOLocAddr = Integer.parseInt(findPosition(sTemp,1));
                        iDORemAddr = Integer.parseInt(findPosition(sTemp,2));
                        iDOCount = Integer.parseInt(findPosition(sTemp,3));
                        iDOC = iDOLocAddr + iDOCount;
                        ciTableRow++;
                    }
                    else
                    {
                        iDOC = 0;
                    }               

                    sTemp = getParameter("AOtype");
                    if(sTemp != null)
                    {
                        iAOLocAddr = Integer.parseInt(findPosition(sTemp,1));
                        iAORemAddr = Integer.parseInt(findPosition(sTemp,2));
                        iAOCount = Integer.parseInt(findPosition(sTemp,3));
                        iAOC = iAOLocAddr + iAOCount;
                        ciTableRow++;
                    }
                    else
                    {
                        iAOC = 0;
                    }               
               
                    GridLayout gli=new GridLayout(ciTableRow,1);
                    gli.setHgap(8);
                    gInfoPanel=new JPanel(gli);

                        int iNum_Field = 4;
                        newRowObj[0]=new Object[iNum_Field];
                        newColObj = new Object [4][][];
                        table=new JTable[4];
                        scroll=new JScrollPane[4];
                        // The DO block always uses slot 0 and the AO block always uses slot 1.
                        dm = new  DefaultTableModel[2];

                        for(int j = 0; j < iNum_Field ; j++)
                        {
                            switch(j)
                            {
                                case 0:
                                {
                                    newRowObj[0][j]="No";
                                }
                                break;
                                case 1:
                                {
                                    newRowObj[0][j]="Local Register";
                                }
                                break;
                                case 2:
                                {
                                    newRowObj[0][j]="Remote Register";
                                }
                                break;
                                case 3:
                                {
                                    newRowObj[0][j]="Status/Action";
                                }
                                break;
                                default:{}
                            }
                        }

                    int numRows;   
                    int numColumns = iNum_Field;

                    if(iDOCount > 0)
                    {
                             numRows = iDOCount;
                             // Pair tables are plain JTables with string cells and no editable
                             // column, so this page only displays values.
                             dm[0] = new DefaultTableModel()
                             {
                                @Override
                                public boolean isCellEditable(int row, int col)
                                {
                                    return false;
                                }
                            };

                            newColObj[0] = new Object[numRows][];

                            for(int i = 0 ; i < numRows ;i++)
                            {
                                newColObj[0][i] = new Object[numColumns];
                                for(int j = 0; j < numColumns ; j++)
                                {
                                    switch(j)
                                    {
                                       case 0:
                                        { 
                                            newColObj[0][i][j] = Integer.toString(i+1);
                                        }
                                        break;
                                        case 1:
                                        {
                                            newColObj[0][i][j] = Integer.toString(iDOLocAddr + i);
                                        }
                                        break;
                                        case 2:
                                        {
                                             newColObj[0][i][j] = Integer.toString(iDORemAddr + i);
                                        }
                                        break;
                                        case 3:
                                        {
                                            newColObj[0][i][j] = "OFF";
                                        }
                                        break;
                                        default:
                                        {
                                        }
                                    }
                                }
                            } 
                            dm[0].setDataVector(newColObj[0],newRowObj[0]);

                            table[0] = new JTable(dm[0]);
                            scroll[0] = new JScrollPane(table[0]);  
                            gInfoPanel.add(scroll[0]);               
                        }

                    if(iAOCount > 0)
                    {                         
                             numRows = iAOCount;
                             dm[1] = new DefaultTableModel()
                             {
                                @Override
                                public boolean isCellEditable(int row, int col)
                                {
                                    return false;
                                }
                            };

                            newColObj[1] = new Object[numRows][];

                            for(int i = 0 ; i < numRows ;i++)
                            {
                                newColObj[1][i] = new Object[numColumns];
                                for(int j = 0; j < numColumns ; j++)
                                {
                                    switch(j)
                                    {
                                       case 0:
                                        { 
                                            newColObj[1][i][j] = Integer.toString(i+1);
                                        }
                                        break;
                                        case 1:
                                        {
                                            newColObj[1][i][j] = Integer.toString(iAOLocAddr + i);
                                        }
                                        break;
                                        case 2:
                                        {
                                             newColObj[1][i][j] = Integer.toString(iAORemAddr + i);
                                        }
                                        break;
                                        case 3:
                                        {
                                            newColObj[1][i][j] = "0";
                                        }
                                        break;
                                        default:
                                        {
                                        }
                                    }
                                }
                            } 
                            dm[1].setDataVector(newColObj[1],newRowObj[0]);

                            table[1] = new JTable(dm[1]);
                            scroll[1] = new JScrollPane(table[1]);
                            gInfoPanel.add(scroll[1]);
                        }
                 }
                 break;
                 
               // The main page is a 2 by 2 grid of up to four tables, DI, DO, AI and AO, in that
               // order; each is added only when its count is positive, so present tables fill the
               // grid cells from the first.
               case 0:
               {
                    GridLayout gli=new GridLayout(2,2);
                    gli.setHgap(8);
                    gInfoPanel=new JPanel(gli);

                        int iNum_Field = 6;
		
                        newRowObj[0]=new Object[iNum_Field];
                        newColObj = new Object [4][][];
                        table=new JTable[4];
                        scroll=new JScrollPane[4];
                        dm = new  DefaultTableModel[4];

                        // The DI table has six columns; the DO, AI and AO tables each get their
                        // own three-column header in slots 1 to 3 below.
                        for(int i2 = 0 ; i2 < iNum_Field; i2++)
                        {
                            switch(i2)
                            {
                                case 0:
                                {
                                    newRowObj[0][i2]="No";
                                }
                                break;
                                case 1:
                                {
                                    newRowObj[0][i2]="Register";
                                }
                                break;
                                case 2:
                                {
                                    newRowObj[0][i2]="Status/Action";
                                }
                                break;
                                case 3:
                                {
                                    newRowObj[0][i2]="Counter&Clear";
                                }
                                break;
                                case 4:
                                {
                                        newRowObj[0][i2]="High Latched"; 
                                }
                                break;
                                case 5:
                                {
                                    newRowObj[0][i2]="Low Latched";
                                }
                                break;
                                default:{}
                            }
                        }

                    int numRows;	
                    int numColumns = iNum_Field;

                    // table slots are fixed: 0 - DI, 1 - DO, 2 - AI, 3 - AO
                    if(iDIC > 0)
                    {   
                             numRows = iDIC;
                             // Only column 3, which holds the counter button, is editable in the
                             // DI table.
                             dm[0] = new DefaultTableModel()
                             {
                                @Override
                                public boolean isCellEditable(int row, int col)
                                {
                                        if(col == 3)
                                        {
                                                return true;
                                        }
                                        else
                                        {
                                                return false;
                                        }
                                }
                            };
                           newColObj[0] = new Object[numRows][];

                           for(int i = 0 ; i < numRows; i++)
                           {
                                newColObj[0][i] = new Object[numColumns];
                                for(int j = 0; j < numColumns ; j++)
                                {
                                   switch(j)
                                   {
                                      case 0:
                                        {
                                            // Row labels use the zero-based channel, so channel 0
                                            // shows DI0 with register 0.
                                            newColObj[0][i][j] = "DI" + Integer.toString(i);
                                        }
                                        break;
                                        case 1:
                                        {
                                            newColObj[0][i][j] = Integer.toString(i);
                                        }
                                        break;
                                        case 2:
                                        {
                                            newColObj[0][i][j] = "OFF";
                                        }
                                        break;
                                        case 3:
                                        {
                                            // The counter clear button starts with caption 0 and
                                            // is named DO plus counter base plus channel, so
                                            // channel 2 on module type 0 is DO84. display_in_table
                                            // replaces the caption with the counter value, and
                                            // since that is neither ON nor OFF, a click goes to
                                            // the counter branch of actionPerformed.
                                            JButton btnDO = new JButton("0");
                                            btnDO.setName("DO" + Integer.toString(i + Clear_Counter_Addr_Base[iModuleType]));
                                            btnDO.addActionListener(this);
                                            newColObj[0][i][j] = btnDO;
                                        }
                                        break;
                                        case 4:
                                        {
                                            newColObj[0][i][j] = "NO";
                                        }
                                        break;
                                        case 5:
                                        {
                                            newColObj[0][i][j] = "NO";
                                        }
                                        break;
                                        default:
                                        {
                                        }
                                    }
                                }
                            } 
                            dm[0].setDataVector(newColObj[0],newRowObj[0]);
                            table[0] = new JModbusTable(dm[0]);
                            table[0].setDefaultRenderer(JComponent.class,new JComponentCellRenderer(this));
                            table[0].setDefaultEditor(JComponent.class,new JComponentCellEditor());

                            scroll[0] = new JScrollPane(table[0]);  
                            gInfoPanel.add(scroll[0]);               
                        }

                    if(iDOC > 0)
                    {
                         numRows = iDOC;
                         // numColumns drops to three here and stays three for the AI and AO
                         // tables.
                         numColumns  =3;                         
                         newRowObj[1] = new Object[numColumns];

                         for(int l =0; l < numColumns; l++)
                         {
                              switch(l)
                              {
                                case 0:
                                {
                                  newRowObj[1][l]="No";
                                }
                                break;
                                case 1:
                                {
                                  newRowObj[1][l]="Register";
                                }
                                break;
                                case 2:
                                {
                                  newRowObj[1][l]="Status/Action";
                                }
                                break;
                                default:{}
                              }
                        }  
                         dm[1] = new DefaultTableModel()
                        {
                            @Override
                            public boolean isCellEditable(int row, int col)
                            {
                                // Column 2 holds the toggle button, so it is the only editable
                                // column.
                                if(col == 2)
                                {
                                     return true;
                                }
                                else
                                {
                                    return false;
                                }
                            }
                        };

                        newColObj[1] = new Object[numRows][];

                        for(int i=0 ; i < numRows; i++)
                        {
                            newColObj[1][i] = new Object[numColumns];
                            for(int j = 0 ; j < numColumns; j++)
                            {
                                switch(j)
                                {
                                    case 0:
                                    {
                                            newColObj[1][i][j] = "DO" + Integer.toString(i);
                                    }
                                    break;
                                    case 1:
                                    {
                                            newColObj[1][i][j] = Integer.toString(i);
                                    }
                                    break;
                                    case 2:
                                    {
                                          // The button takes its name from column 0, for example
                                          // DO3 for the fourth channel; that name is what tPutVal
                                          // receives on a click.
                                          JButton btnDO = new JButton("OFF");
                                    btnDO.setName((String)newColObj[1][i][0]);
                                          btnDO.addActionListener(this);
                                          newColObj[1][i][j] = btnDO;
                                    }
                                    break;
                                    default:
                                    {
                                    }
                                }
                            }
                        } 
                         dm[1].setDataVector(newColObj[1],newRowObj[1]);
                         table[1] = new JModbusTable(dm[1]);
                         table[1].setDefaultRenderer(JComponent.class,new JComponentCellRenderer(this));
                         table[1].setDefaultEditor(JComponent.class,new JComponentCellEditor());

                         scroll[1] = new JScrollPane(table[1]); 
                         gInfoPanel.add(scroll[1]);               
                    }

                    if(iAIC > 0)
                    {                    
                         numRows = iAIC;
                         numColumns  =3;                         
                         newRowObj[2] = new Object[numColumns];

                         for(int l =0; l < numColumns; l++)
                         {
                              switch(l)
                              {
                                case 0:
                                {
                                  newRowObj[2][l]="No";
                                }
                                break;
                                case 1:
                                {
                                  newRowObj[2][l]="Register";
                                }
                                break;
                                case 2:
                                {
                                  newRowObj[2][l]="Status/Action";
                                }
                                break;
                                default:{}
                              }
                        }  
                         dm[2] = new DefaultTableModel()
                        {
                            @Override
                            public boolean isCellEditable(int row, int col)
                            {
                                if(col == 2)
                                {
                                     return true;
                                }
                                else
                                {
                                    return false;
                                }
                            }
                        };

                        newColObj[2] = new Object[numRows][];

                        for(int i=0 ; i < numRows; i++)
                        {
                            newColObj[2][i] = new Object[numColumns];
                            for(int j = 0 ; j < numColumns; j++)
                            {
                                switch(j)
                                {
                                    case 0:
                                    {
                                            newColObj[2][i][j] = "AI" + Integer.toString(i);
                                    }
                                    break;
                                    case 1:
                                    {
                                            newColObj[2][i][j] = Integer.toString(i);
                                    }
                                    break;
                                    case 2:
                                    {
                                            newColObj[2][i][j] = "0";
                                    }
                                    break;
                                    default:
                                    {
                                    }
                                }
                            }
                        } 
                        dm[2].setDataVector(newColObj[2],newRowObj[2]);
                        // The AI table is a plain JTable with string cells; display_in_table
                        // replaces column 2 through dm[2].
                        table[2] = new JTable(dm[2]);

                        scroll[2] = new JScrollPane(table[2]); 
                        gInfoPanel.add(scroll[2]);               
                    }

                    if(iAOC > 0)
                    {
                         numRows = iAOC;
                         numColumns  =3;
                         newRowObj[3] = new Object[numColumns];

                         for(int l =0; l < numColumns; l++)
                         {
                              switch(l)
                              {
                                case 0:
                                {
                                  newRowObj[3][l]="No";
                                }
                                break;
                                case 1:
                                {
                                  newRowObj[3][l]="Register";
                                }
                                break;
                                case 2:
                                {
                                  newRowObj[3][l]="Status/Action";
                                }
                                break;
                                default:{}
                              }
                        }  
                         dm[3] = new DefaultTableModel()
                        {
                                @Override
                                public boolean isCellEditable(int row, int col)
                                {
                                        if(col == 2)
                                        {
                                                 return true;
                                        }
                                        else
                                        {
                                                return false;
                                        }
                                }
                            };

                           newColObj[3] = new Object[numRows][];

                           for(int i=0 ; i < numRows; i++)
                           {
                            newColObj[3][i] = new Object[numColumns];
                            for(int j = 0 ; j < numColumns; j++)
                            {
                                switch(j)
                                {
                                    case 0:
                                    {
                                            newColObj[3][i][j] = "AO" + Integer.toString(i);
                                    }
                                    break;
                                    case 1:
                                    {
                                            newColObj[3][i][j] = Integer.toString(i);
                                    }
                                    break;
                                    case 2:
                                    {
                                        // Each AO field is named from column 0, AO0 for the first
                                        // channel, and sends its value through putVal when Enter
                                        // is pressed.
                                        JTextField txtAO = new JTextField("0");
                                txtAO.setName((String)newColObj[3][i][0]);
                                txtAO.addActionListener(new ActionListener() 
                                {
                                    @Override
                                    public void actionPerformed(ActionEvent e)
                                    {                                                     
                                        try
                                        {
                                            putVal(((JTextField) e.getSource()).getName(),Double.parseDouble(((JTextField) e.getSource()).getText()));
                                        }
                                        catch (Exception exc)
                                        {
                                            System.out.println("actionPerformed:" + e.getSource());
                                        }
                                    }
                                });
                                         newColObj[3][i][j] = txtAO;
                                    }
                                    break;
                                    default:
                                    {
                                    }
                                }
                            }
                        } 
                         dm[3].setDataVector(newColObj[3],newRowObj[3]);
                         table[3] = new JModbusTable(dm[3]);
                         table[3].setDefaultRenderer(JComponent.class,new JComponentCellRenderer(this));
                         table[3].setDefaultEditor(JComponent.class,new JComponentCellEditor());
                         scroll[3] = new JScrollPane(table[3]);
                         gInfoPanel.add(scroll[3]);
                    }
               }
               break;
               default://point list page
               {
                   // PCount is required; a missing or non-numeric value makes parseInt throw out
                   // of init.
                   PointCount = Integer.parseInt(getParameter("PCount"));
                   
                   recPointStruct = new PointStruct[PointCount];
                   // More than 10 points splits the list into two tables: the first holds Point1
                   // to Point10 and the second the rest, so PCount 25 gives tables of 10 and 15
                   // rows.
                   if(PointCount > 10)
                   {
                       ciTableRow = 2;
                   }
                   else
                   {
                       ciTableRow = 1;
                   }
                   
                    dm = new  DefaultTableModel[ciTableRow];
                        
                    GridLayout gli=new GridLayout(ciTableRow,1);
                    gInfoPanel=new JPanel(gli);

                        int iNum_Field = 4;
                        newRowObj[0]=new Object[iNum_Field];
                        newColObj = new Object [4][][];
                        table=new JTable[4];
                        scroll=new JScrollPane[4];

                        for(int j = 0 ;j < iNum_Field ; j++)
                        {
                            switch(j)
                            {                             
                                case 0:
                                {
                                    newRowObj[0][j]="Point No";
                                }
                                break;
                                case 1:
                                {
                                    newRowObj[0][j]="Register";
                                }
                                break;
                                case 2:
                                {
                                    newRowObj[0][j]="Alias";
                                }
                                break;
                                case 3:
                                {
                                    newRowObj[0][j]="Status/Action";
                                }
                                break;
			
                                default:{}
                            }
                        } 
                       
                            // at most 10 points per table
                            for(int i = 0; i < ciTableRow; i++)
                            {
                                int iCountSum = 0;
                                if(i == 0)
                                {
                                    if(PointCount > 10)
                                    {
                                        iCountSum = 10;
                                    }
                                    else
                                    {
                                        iCountSum = PointCount;
                                    }
                                }
                                else if(i == 1)
                                {
                                    iCountSum = PointCount - 10;
                                }

                                newColObj[i] = new Object[iCountSum][];
                                int iAddr = 0;          

                                for(int j = 0; j < iCountSum; j++)
                                {
                                    // Point parameters are numbered from 1 across both tables, so
                                    // table 1, row 0 reads Point11. A missing one leaves that row
                                    // entry unset.
                                    String sPoint = getParameter("Point" + Integer.toString(i*10 + j+1));      
                                    if(sPoint != null)
                                    {
                                        newColObj[i][j] = new Object[iNum_Field];
                                        // Each Point value is number,address,alias,type, for
                                        // example 3,5,Pump,0, which shows 3, DO5, Pump and a
                                        // button. Type codes 0, 1, 3 and 4 give DO, DI, AI and AO,
                                        // and any other code shows Error.
                                        String [] parm = sPoint.split(",");
                                        for(int k = 0; k < iNum_Field ; k++)
                                        {
                                            switch(k)
                                            {
                                                case 0:
                                                {
                                                    newColObj[i][j][k] = Integer.parseInt(parm[0]);
                                                }
                                                break;
                                                case 1:
                                                {
                                                    // Column 1 sets iAddr, which column 3 reads, so the
                                                    // column loop must run in ascending order.
                                                    iAddr = Integer.parseInt(parm[1]);
                                                    int iTp = Integer.parseInt(parm[3]);
                                                    switch(iTp)
                                                    {
                                                        case 0:
                                                        {
                                                            newColObj[i][j][k] = "DO" + iAddr;
                                                        }
                                                        break;
                                                        case 1:
                                                        {
                                                            newColObj[i][j][k] = "DI" + iAddr;
                                                        }
                                                        break;
                                                        case 3:
                                                        {
                                                            newColObj[i][j][k] = "AI" + iAddr;
                                                        }
                                                        break;
                                                        case 4:
                                                        {
                                                            newColObj[i][j][k] = "AO" + iAddr;
                                                        }
                                                        break;
                                                        default:
                                                        {
                                                            newColObj[i][j][k] = "Error";
                                                        }
                                                    }
                                                }
                                                break;
                                                case 2:
                                                {
                                                    newColObj[i][j][k] = parm[2];
                                                }
                                                break;
                                                case 3:
                                                {
                                                    int iTp = Integer.parseInt(parm[3]);
                                                    // Filled at the status column, so a row whose Point
                                                    // parameter is missing never gets here and its slot
                                                    // stays null.
                                                    recPointStruct[i*10+j] = new PointStruct();
                                                    recPointStruct[i*10+j].Type = iTp;
                                                    recPointStruct[i*10+j].addr = iAddr;
                                                    recPointStruct[i*10+j].page = i;
                                                    recPointStruct[i*10+j].pageIndx = j;
                                                    switch(iTp)
                                                    {
                                                        case 0:
                                                        {
                                                            JButton btnDO;
                                                            // A point whose address is at or past the
                                                            // configured channel count is labelled "Wrong Ch"
                                                            // but is still named and wired like any other.
                                                            if(iAddr >= iDOC)
                                                            {
                                                                btnDO = new JButton("Wrong Ch");
                                                            }
                                                            else
                                                            {
                                                                btnDO = new JButton("OFF");
                                                            }

                                                            btnDO.setName((String)newColObj[i][j][1]);
                                                            btnDO.addActionListener(this);
                                                            newColObj[i][j][k] = btnDO;
                                                        }
                                                        break;
                                                        case 1:
                                                        {
                                                            // DI and AI points whose address is at or past their
                                                            // channel count show Wrong Ch as plain text instead
                                                            // of a status.
                                                            if(iAddr >= iDIC)
                                                            {
                                                                newColObj[i][j][k] = "Wrong Ch";
                                                            }
                                                            else
                                                            {
                                                                newColObj[i][j][k] = "OFF";
                                                            }
                                                        }
                                                        break;
                                                        case 4:
                                                        {
                                                            JTextField txtAO;
                                                            // An AO field past iAOC starts with the text Wrong
                                                            // Ch but is named and wired like the others; its
                                                            // Enter sends a value only once the text is a
                                                            // number.
                                                            if(iAddr >= iAOC)
                                                            {
                                                                 txtAO = new JTextField("Wrong Ch");
                                                            }
                                                            else
                                                            {
                                                                txtAO = new JTextField("0"); 
                                                            }
                                                            txtAO.setName((String)newColObj[i][j][1]);
                                                            txtAO.addActionListener(new ActionListener() 
                                                            {
                                                                @Override
                                                                public void actionPerformed(ActionEvent e)
                                                                {                                                         
                                                                    try
                                                                    {
                                                                        putVal(((JTextField) e.getSource()).getName(),Double.parseDouble(((JTextField) e.getSource()).getText()));
                                                                    }
                                                                    catch (Exception exc)
                                                                    {
                                                                        System.out.println("actionPerformed:" + e.getSource());
                                                                    }
                                                                }
                                                            });
                                                            newColObj[i][j][k] = txtAO;
                                                        }
                                                        break;
                                                        // Covers type 3 and any unknown type code, both
                                                        // checked against iAIC.
                                                        default:
                                                        {
                                                            if(iAddr >= iAIC)
                                                            {
                                                                newColObj[i][j][k] = "Wrong Ch";
                                                            }
                                                            else
                                                            {
                                                                newColObj[i][j][k] = "0";
                                                            }
                                                        }
                                                    }
                                                }
                                                break;
                                                default:{}
                                            }                  
                                        }
                                    }
                                }
                                // Only the status column of DO and AO rows is editable, judged by
                                // the O in the second character of the register text, such as DO5
                                // or AO2.
                                dm[i] = new DefaultTableModel()
                                {
                                    @Override
                                    public boolean isCellEditable(int row, int col)
                                    {
                                        String sType = (String)getValueAt(row,1);
                                        if((sType.charAt(1) == 'O')&&(col == 3))
                                        {
                                            return true;
                                        }
                                        else
                                        {
                                            return false;
                                        }
                                    }
                                };
                                
                                dm[i].setDataVector(newColObj[i],newRowObj[0]);
                                table[i] = new JModbusTable(dm[i]);
                                table[i].setDefaultRenderer(JComponent.class,new JComponentCellRenderer(this));
                                table[i].setDefaultEditor(JComponent.class,new JComponentCellEditor());
                                scroll[i] = new JScrollPane(table[i]);                     
                                gInfoPanel.add(scroll[i]);
                            }
               }
             }            
	      // ciTableNum ends up as the number of positive channel counts on the main page, the
	      // number of DOtype and AOtype parameters on the Pair page, 1 or 2 on the point page, and
	      // on the map pages the channel-count value from the start of init rather than the device
	      // count.
	      ciTableNum = ciTableRow;

		gMainPanel.add(gInfoPanel,BorderLayout.CENTER);

                // Four grid cells with gaps of 8; only the first two are filled here, with the
                // caption and the status label.
                GridLayout gl=new GridLayout(1,4);
                gl.setHgap(8);
                gMessagePanel=new JPanel(gl);

                //show the connection states
                JLabel lbStatus=new JLabel("Communication Status:");
                gMessagePanel.add(lbStatus);
                // Starts red and Broken! until update__ finds the link up with no host error.
                StatusLabel=new JLabel("Broken!");
                StatusLabel.setOpaque(true);
                StatusLabel.setBackground(Color.RED);
                gMessagePanel.add(StatusLabel);

		gMainPanel.add(gMessagePanel,BorderLayout.SOUTH);
		
		c.add(gMainPanel);

		if (comInt!=null)
        {
            // init2 runs after every table, model and panel exists.
            comInt.init2(this);
        }	
   }
	
	// returns the iPos-th comma separated field; the last field is returned whole
	public String findPosition(String sTemp, int iPos)
	{
		// Fields are counted from 1. With 5,20,3, iPos 1 gives 5, 2 gives 20 and 3 gives 3; iPos 4
		// also gives 3, because the search runs out of commas and returns the rest.
		int iCount=0;
		int p=0;
		
		do
		{
			int start=p;
			p=sTemp.indexOf(",",p);
			if (p==-1)
            {
                return sTemp.substring(start);
            }
			
			if (++iCount==iPos)
            {
                return sTemp.substring(start,p);
            }
			p++;
		}
		while (iCount<iPos);
	
		// Only reached when iPos is below 1 and the string contains a comma. With no comma, the
		// whole string is returned instead.
		return null;
	}

        @Override
	public void start() 
	{
		// Key events are enabled so they reach processKeyEvent, which discards them.
		enableEvents(AWTEvent.KEY_EVENT_MASK);
		requestFocus();
		
		// A thread is started only when timer is null. stop() clears timer, so a later start()
		// makes a new one, and the old thread ends at its next check.
		if (timer==null)
		{
			timer=new Thread(this);
			timer.start();
        }
	}

        @Override
	public void stop() 
	{
		if (comInt!=null) 
		{
			// The interface is stopped before the thread is released. A later start() creates a
			// new thread but calls no open(), so reconnecting is left to update__, which reopens
			// after 5 seconds when it finds the link down.
			comInt.stop();
		}
		
		if (timer!=null)
		{
			timer=null;
		}
	}
	
        @Override
	public void destroy()
	{
		if (comInt!=null)
                {
                    comInt.destroy();
                }
		// After this every null check in the class treats the applet as having no interface.
		comInt=null;
	}
	
        @Override
	public void run()
	{
		// Each cycle toggles blink, repaints, refreshes the tables, then sleeps refresh
		// milliseconds. The loop ends once timer no longer holds this thread: stop() clears it and
		// a later start() replaces it.
		while(timer==Thread.currentThread())
		{
                    blink=!blink;
                    repaint();					
                    System.out.println("run....");
                    // dbGraphics is null on the first call, and update__ creates the buffer then.
                    // A link that is down adds a 5 second wait inside update__, so one cycle can
                    // take refresh plus 5000 ms.
                    update__(dbGraphics);
                    try
                    {
                        Thread.sleep(refresh);
                    }
                    catch (InterruptedException e)
                    {
                    }
		}
		if (timer==Thread.currentThread()) timer=null;
	}

    public void update__(Graphics g)
    {
        System.out.println("update");
        // The buffer is sized once, from the size at the first update; later resizes keep the
        // first buffer.
        if(dbImage == null)
        {                                               //double buffering
            size = getSize();
            dbImage = createImage(size.width,size.height); //create dbImage for buffering
            dbGraphics = dbImage.getGraphics();
        }

        if(comInt!=null)
        {
            if(comInt.isCIConnected())
            {   
                try
                {
                    // getValTab(this) supplies the storage whose arrays display_in_table reads per
                    // channel: di_int and do_int for switch states, ai_string and ao_string for
                    // analog text, and the counter and latch arrays on the main page.
                    display_in_table(comInt.getValTab(this));
                }
		catch (NullPointerException e)
		{
			// A NullPointerException from the fetch or the table update marks the link broken and
			// stops the interface, and the connection check below then decides whether to wait and
			// reopen.
			StatusLabel.setBackground(Color.RED);
			StatusLabel.setText("Broken!");
			comInt.stop();
		}
		// communication is fine
		if (comInt.getHostError() == 0 && comInt.isCIConnected())
		{
			// Green is set only when getHostError reports 0 and the link is still up after the
			// update; a nonzero error count leaves the previous colour.
			StatusLabel.setBackground(Color.GREEN);
			StatusLabel.setText("Good.");
		}
            }
            else
            {
                //  it's not connected
                StatusLabel.setBackground(Color.RED);
                StatusLabel.setText("Broken!");
            }
        }

        // Waits 5 seconds on the timer thread before trying to reopen, which also delays the next
        // refresh by that much.
        if (comInt != null && comInt.isCIConnected() == false)
        {
            try
            {
                Thread.sleep(5000);
            }
            catch(InterruptedException e)
            {
            }
            if (comInt != null) comInt.open();                // destroy may run during the sleep
        }
        
        repaint();                                      // to call paint and lable repaint 

        System.out.println("comm is connected: " + (comInt != null && comInt.isCIConnected()));
        
        // More than 10 host errors forces a stop and reopen; with 10 or fewer the link is left
        // open and only the status colour shows the problem.
        if(comInt != null && comInt.getHostError() > 10)
        {
            comInt.stop();
            comInt.open();
        }
    }

        @Override
	public void callTrend()
	{
	}
	
        @Override
	public hmiCommunicationInterface getComInt()
	{
		return comInt;
	}

        @Override
	public void actionPerformed(ActionEvent e)
	{
        // Only JButtons are registered with this listener, so the casts below hold for every
        // source. Any exception in the branches, such as a name whose text after DO is not a
        // number, is printed and dropped.
        Object obSource=e.getSource();
		try
		{
			// The clear buttons write true to their coil and then continue: their captions are
			// neither ON nor OFF, so the final branch runs too, but DO80, DO81, DO32 and DO33 lie
			// below the counter bases 82 and 34 and are not written again.
			if ((JButton)obSource==bt_clr_hi_latched)
            {
				tPutVal(((JButton) e.getSource()).getName(),true);
			}
			if ((JButton)obSource==bt_clr_lo_latched)
            {
				tPutVal(((JButton) e.getSource()).getName(),true);
			}			
			// The caption shows the last known state, so ON writes false and OFF writes true;
			// nothing happens while the link is down. The caption changes at once, and the next
			// refresh sets it again from the value read.
			if (((JButton) e.getSource()).getText().equalsIgnoreCase("ON"))
			{
				if (comInt!=null && comInt.isCIConnected())
				{
					((JButton) e.getSource()).setText("OFF");
					tPutVal(((JButton) e.getSource()).getName(),false);
				}
			} 
			else if(((JButton) e.getSource()).getText().equalsIgnoreCase("OFF"))
			{
				if (comInt!=null && comInt.isCIConnected())
				{
					((JButton) e.getSource()).setText("ON");
					tPutVal(((JButton) e.getSource()).getName(),true);
				}
			}
			else 
			{
				//clear counter: the button name is "DO" + coil number
				String sName = ((JButton) e.getSource()).getName();
				// Counter buttons land here because their caption is a counter value. The name
				// after DO is the coil, written only when it falls in the counter range: with base
				// 82 and 16 DI channels that is coils 82 to 97.
				int iCoil = Integer.parseInt(sName.substring(2));
				
				if(iCoil >= Clear_Counter_Addr_Base[iModuleType] && iCoil < Clear_Counter_Addr_Base[iModuleType] + iDIC)
				{
					tPutVal(sName,true);
				}
			}
		} 
		catch (Exception ex)
		{
			System.out.println("actionPerformed:" + e.getSource());
		}
	}
        
        /**
         * Copies one value snapshot into the tables. String cells are replaced through dm, so the
         * model notifies its table, while button and text cells are the objects shared with
         * newColObj and are changed with setText; update__ repaints afterwards.
         */
        public void display_in_table(hmiDataStorage values)
        {
            // Rows were built by walking devices, then mappings, then registers in this same
            // order. iRowIndex therefore lands on the matching table row only while both loops
            // keep that order and skip zero-quantity mappings alike. Values are indexed by local
            // address plus the offset inside the mapping, less the component's start address where
            // getValTab's read begins, and status lives in column 4.
            if((PageType == 200)||(PageType == 300))
            {
                int iRowIndex;
                    for(int iDCount = 0; iDCount < stModRTUmap.iDeviceNum;iDCount++)
                    {
                        iRowIndex = 0;                  
                        for(int i = 0; i < stModRTUmap.pcmodRTDdevic[iDCount].Mappingcount;i++)
                        {
                            int iCount = 0;
                            if(stModRTUmap.pcmodRTDdevic[iDCount].pdevicmapping[i].iQuantity != 0)
                            {                   
                                while(iCount < stModRTUmap.pcmodRTDdevic[iDCount].pdevicmapping[i].iQuantity)
                                {   
                                    switch(stModRTUmap.pcmodRTDdevic[iDCount].pdevicmapping[i].iCompont)
                                    {
                                        case 0:
                                        {
                                            // Example: with a DI start of 4 and a mapping at local
                                            // 10, the row for offset 2 reads di_int[10 + 2 - 4],
                                            // which is di_int[8].
                                            if (values.di_int[stModRTUmap.pcmodRTDdevic[iDCount].pdevicmapping[i].iLocalAddr+iCount-stModRTUmap._StartAddr[0]]==0)
                                            {
                                                dm[iDCount].setValueAt("OFF", iRowIndex,4);
                                            } 
                                            else 
                                            {
                                                dm[iDCount].setValueAt("ON", iRowIndex,4);
                                            }
                                        }
                                        break;                            
                                        case 1:
                                        {
                                            // DO and AO cells hold components, so their text is
                                            // set on the shared object instead of through the
                                            // model.
                                            if (values.do_int[stModRTUmap.pcmodRTDdevic[iDCount].pdevicmapping[i].iLocalAddr+iCount-stModRTUmap._StartAddr[1]]==0)
                                            {
                                                ((JButton) newColObj[iDCount][iRowIndex][4]).setText("OFF");
                                            } 
                                            else 
                                            {
                                                ((JButton) newColObj[iDCount][iRowIndex][4]).setText("ON");
                                            }
                                        }
                                        break;                            
                                        case 2:
                                        {
                                            dm[iDCount].setValueAt(values.ai_string[stModRTUmap.pcmodRTDdevic[iDCount].pdevicmapping[i].iLocalAddr+iCount-stModRTUmap._StartAddr[2]], iRowIndex,4);
                                        }
                                        break;
                                        case 3:
                                        {
                                            ((JTextField) newColObj[iDCount][iRowIndex][4]).setText(values.ao_string[stModRTUmap.pcmodRTDdevic[iDCount].pdevicmapping[i].iLocalAddr+iCount-stModRTUmap._StartAddr[3]]);
                                        }
                                        break;
                                    }
                                    iRowIndex++;
                                    iCount++;
                                }
                            }
                        }
                    }
            }
            else
            {
                    for(int channel = 0; channel < iDIC ; channel++)
                    {           
                        // On the main page each DI channel is a row of dm[0]. On the Pair and
                        // point pages DI values only reach point rows of type 1 with this address,
                        // a search that runs zero times on the Pair page, where PointCount is 0.
                        if(getPageType() == 0)
                        {                 
                            if(values.di_int[channel] == 0)
                            {
                                dm[0].setValueAt("OFF", channel,2);
                            }else
                            {
                                dm[0].setValueAt("ON", channel,2);
                            }

                            // The counter button's caption becomes the counter value for this
                            // channel.
                            if(newColObj[0][channel][3] instanceof JButton)
                            {
                                ((JButton)newColObj[0][channel][3]).setText(values.di_counter_string[channel]);
                            }
                            else
                            {
                                ((JButton)newColObj[0][channel][3]).setText("0");
                            }

                            // A nonzero latch flag shows YES in the High Latched column; the low
                            // latch below fills column 5 the same way.
                            if(values.di_latch_hi_int[channel] == 0)
                            {
                                dm[0].setValueAt("NO", channel,4);
                            }else
                            {
                                dm[0].setValueAt("YES", channel,4);
                            }

                            if(values.di_latch_lo_int[channel] == 0)
                            {
                                dm[0].setValueAt("NO", channel,5);
                            }else
                            {
                                dm[0].setValueAt("YES", channel,5);
                            }
                        }
                        else
                        {
                            for(int i = 0; i < PointCount; i ++)
                            {
                               if(recPointStruct[i] != null && recPointStruct[i].Type == 1)
                               {
                                   // Several points may share one address; every matching row is
                                   // updated.
                                   if(recPointStruct[i].addr == channel)
                                   {
                                       if(values.di_int[channel] == 0)
                                        {
                                            dm[recPointStruct[i].page].setValueAt("OFF", recPointStruct[i].pageIndx,3);
                                        }else
                                        {
                                            dm[recPointStruct[i].page].setValueAt("ON", recPointStruct[i].pageIndx,3);
                                        }
                                   }
                               }
                            }
                        }
                    }

                    for(int channel = 0 ; channel < iDOC ; channel++)
                    {
                        if(PageType == 0)
                        {
                            if(newColObj[1][channel][2] instanceof JButton)
                            {
                                if(values.do_int[channel] == 0)// set the switch button text
                                {
                                    ((JButton)newColObj[1][channel][2]).setText("OFF");
                                }else
                                {
                                    ((JButton)newColObj[1][channel][2]).setText("ON");
                                }
                            }
                        }
                        else if(getPageType() == 100)
                        {
                            // Column 1 of the first Pair DO row holds the local start as text.
                            // With DOtype 5,20,3, channels 5 to 7 fill rows 0 to 2 and channels 0
                            // to 4 are skipped.
                            int iDOAddrCount = Integer.parseInt((String)newColObj[0][0][1]);
                            if(channel >= iDOAddrCount)
                            {
                                if(values.do_int[channel] == 0)
                                {
                                    dm[0].setValueAt("OFF", channel - iDOAddrCount,3);
                                }
                                else
                                {
                                    dm[0].setValueAt("ON", channel - iDOAddrCount,3);
                                }
                            }
                        }
                        else
                        {
                            for(int i = 0; i < PointCount; i ++)
                            {
                               if(recPointStruct[i] != null && recPointStruct[i].Type == 0)
                               {
                                   if(recPointStruct[i].addr == channel)
                                   {
                                       // Only a point cell holding a JButton is updated.
                                       if(newColObj[recPointStruct[i].page][recPointStruct[i].pageIndx][3] instanceof JButton)
                                       {
                                           if(values.do_int[channel] == 0)
                                            {
                                                ((JButton  )newColObj[recPointStruct[i].page][recPointStruct[i].pageIndx][3]).setText("OFF");
                                            }else
                                            {
                                                ((JButton)newColObj[recPointStruct[i].page][recPointStruct[i].pageIndx][3]).setText("ON");
                                            }
                                       }
                                   }
                               }
                            }
                        }
                    }
                    
                    for(int channel = 0 ; channel < iAIC ; channel++)
                    {
                        if(PageType == 0)
                        {
                            dm[2].setValueAt(values.ai_string[channel], channel, 2);
                        }
                        else
                        {
                            for(int i = 0; i < PointCount; i ++)
                            {
                               if(recPointStruct[i] != null && recPointStruct[i].Type == 3)
                               {
                                   if(recPointStruct[i].addr == channel)
                                   {
                                        dm[recPointStruct[i].page].setValueAt(values.ai_string[channel], recPointStruct[i].pageIndx,3);
                                   }
                               }
                            }
                        }
                    }

                    // On the main page each AO field's text is replaced by the value read on each
                    // update that reaches here, so typed text not yet confirmed with Enter is
                    // overwritten. bNewValue records whether any shown text changed.
                    String StrValueStr = "";
                    boolean bNewValue = false;
                    for(int channel = 0 ; channel < iAOC ; channel++)
                    {
                        if(PageType == 0)
                        {
                            if(newColObj[3][channel][2] instanceof JTextField)
                            {
                                StrValueStr = ((JTextField)newColObj[3][channel][2]).getText();
                                ((JTextField)newColObj[3][channel][2]).setText(values.ao_string[channel]);
                            }

                            if(StrValueStr.equals(((JTextField)newColObj[3][channel][2]).getText()) == false)
                            {
                                bNewValue = true;
                            }

                        }
                        else if(getPageType() == 100)
                        {
                            // Same scheme as the Pair DO table: AOtype 0,40,2 gives a start of 0
                            // and iAOC 2, so channels 0 and 1 fill rows 0 and 1.
                            int iAOAddrCount = Integer.parseInt((String)newColObj[1][0][1]);
                            if(channel >= iAOAddrCount)
                            {
                                dm[1].setValueAt(values.ao_string[channel], channel - iAOAddrCount,3);
                            }
                                bNewValue = true;
                        }
                        else
                        {
                            for(int i = 0; i < PointCount; i ++)
                            {
                               if(recPointStruct[i] != null && recPointStruct[i].Type == 4)
                               {
                                   if(recPointStruct[i].addr == channel)
                                   {
                                        if(newColObj[recPointStruct[i].page][recPointStruct[i].pageIndx][3] instanceof JTextField)
                                        {   
                                            ((JTextField)newColObj[recPointStruct[i].page][recPointStruct[i].pageIndx][3]).setText(values.ao_string[channel]);
                                        }
                                   }
                               }
                            }
                        }
                    }
            }
        }
}
