/*
 * Modbus/TCP driver built on the net.wimpi.modbus library. init stores the page list and reads
 * unit and port, open connects, and init2 turns the page's point names into Variable entries in
 * requests, keyed by name. putVal and tPutVal lazily build a write request for a named point, then
 * send it and read the reply. getValTab sends up to seven read requests per poll and decodes the
 * hex text of each reply into a fresh hmiDataStorage. hostError counts failures; a failed open, or
 * an exception while stopping, overwrites every value in the shared hash with "?".
 */
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JTextField;

import net.wimpi.modbus.ModbusIOException;
import net.wimpi.modbus.io.ModbusTransport;
import net.wimpi.modbus.msg.ModbusRequest;
import net.wimpi.modbus.msg.ModbusResponse;
import net.wimpi.modbus.msg.ReadCoilsRequest;
import net.wimpi.modbus.msg.ReadInputDiscretesRequest;
import net.wimpi.modbus.msg.ReadInputRegistersRequest;
import net.wimpi.modbus.msg.ReadMultipleRegistersRequest;
import net.wimpi.modbus.msg.WriteMultipleCoilsRequest;
import net.wimpi.modbus.msg.WriteSingleRegisterRequest;
import net.wimpi.modbus.net.TCPMasterConnection;
import net.wimpi.modbus.procimg.Register;
import net.wimpi.modbus.procimg.SimpleRegister;

public class hmiModbusCI implements hmiCommunicationInterface {
    /**
     * With debug at 3, every debug > 2 trace below prints.
     */
    final static int debug=3;
    String host;
    int port,unit;
    byte buffer[];
    StringBuffer sb;
    OutputStream out;
    InputStream in;
    boolean wasModified;
    
    TCPMasterConnection MasterConn;
    ModbusTransport transport;
    ModbusTransport transportw;
    /**
     * Set to 0 by a successful open and to 1 by a failed one, incremented on each I/O exception,
     * and cleared by getValTab after a poll that adds no error.
     */
    int hostError;
    hmiList owner;
    /**
     * Maps a point name such as "DO3" to its Variable; PutVariable fills it and the write methods
     * read it.
     */
    Hashtable requests;
    Register registers;
    
    // Modbus address bases
    final int DI_BASE = 0x0000;
    final int DO_BASE = 0x0000;
    final int AI_BASE = 0x0000;
    final int AO_BASE = 0x0000;
    /**
     * These arrays are indexed by getModuleType() and hold entries for module types 0 and 1.
     */
    final int DI_HI_LATCHED_STATUS_BASE[]= {0x50,0x20};
    final int DI_LO_LATCHED_STATUS_BASE[]= {0xA0,0x40};
    final int LO_SPEED_DIGITAL_COUNTER_BASE[] = {0x20,0x10};
    
    
    /**
     * Returns false before open and after stop or destroy, because both of those set MasterConn to
     * null.
     */
    public boolean isCIConnected(){
	if (MasterConn == null) return false;
	return MasterConn.isConnected();
    }
    
    public int getHostError(){return hostError;}
    
    /**
     * Only loads the value into the cached request; nothing goes out until TransferVal. The double
     * is truncated, e.g. 12.9 is sent as 12. The variable's typeID must not be 0, or the cast
     * fails.
     */
    synchronized void sendVal(Variable v,double d){  
	WriteSingleRegisterRequest ts;
	ts=((WriteSingleRegisterRequest)(v.writeRequest));
	ts.setRegister(new SimpleRegister((int)d));
    }
   
    /**
     * The reply is read even when the write failed, so a single exchange can add two errors.
     * wasModified is set only when a reply arrives.
     */
    synchronized void TransferVal(Variable v){
	try 
	    {
		transport.writeMessage(v.writeRequest);
	    } catch (ModbusIOException e){
		System.out.println("Exception: "+e);
		hostError++;
	    }
	try 
	    {
		ModbusResponse res = transport.readResponse();
		if (debug > 2) System.out.println("at TransferVal(): Answer: "
						  + res.getHexMessage());
		wasModified = true;
	    } catch (ModbusIOException e) {
		System.out.println("Exception: "+e);
		hostError++;
	    }
    }
    
    /**
     * Sets the single coil of the one-coil request built for a DO point, then does the same write
     * and read exchange as TransferVal.
     */
    synchronized void sendTransferVal(Variable v,boolean d){
	System.out.println("enter sendVal, v.addr= "+v.addr);
	((WriteMultipleCoilsRequest)(v.writeRequest)).setCoilStatus(0,d);
	try 
	    {
		transport.writeMessage(v.writeRequest);
	    } catch (ModbusIOException e){
		System.out.println("Exception: "+e);
		hostError++;
	    }
	try 
	    {
		ModbusResponse res = transport.readResponse();
		if (debug > 2) System.out.println("at TransferVal(): Answer: "
						  + res.getHexMessage());
		wasModified = true;
	    } catch (ModbusIOException e) {
		System.out.println("Exception: "+e);
		hostError++;
	    }
    }
    
    /**
     * The request must exist before sendVal casts it, and its register must be set before
     * TransferVal sends it. varName must have been registered by init2, otherwise requests.get
     * returns null.
     */
    public synchronized void putVal(String varName,double val){
	checkOrBuildSetRequest(varName);
	Variable v = (Variable)requests.get(varName);
	System.out.println("putVal varName "+varName+" val "+val);
	sendVal(v,val);
	TransferVal(v);
    }
    
    public synchronized void tPutVal(String varName,boolean b){
	checkOrBuildSetRequest(varName);
	System.out.println("varName "+varName+"tPutVal b="+b);
	sendTransferVal((Variable)requests.get(varName),b);
    }
    
    /**
     * Builds the write request once per Variable and reuses it afterwards; the early return skips
     * the unit ID and reference setup, which therefore runs only on the first build.
     */
    void checkOrBuildSetRequest(String varName){
	Variable v = (Variable)requests.get(varName);
	if(v.writeRequest!=null){
	    if(debug>2)System.out.println("request ready ");
	    return;
	}
	else {
	    // Example: "DO5" has typeID 0 and gets a one-coil request at address 5, while "AO2" has
	    // typeID 4 and gets a single-register request whose reference is set to 2.
	    if(v.typeID == 0)
		{v.writeRequest = new WriteMultipleCoilsRequest(v.addr, 1);
		 System.out.println("WriteMultipleCoilsRequest, v.addr: "+v.addr);}
	    else
		v.writeRequest = new WriteSingleRegisterRequest(); 
	    if(debug>2) System.out.println("build request v.typeID= "+v.typeID);
	}   
	v.writeRequest.setUnitID(owner.getID());
	if(v.typeID == 0) ((WriteMultipleCoilsRequest)v.writeRequest).setReference(v.addr);
	else ((WriteSingleRegisterRequest)v.writeRequest).setReference(v.addr);
    }
    
    public void open(){
	try {
	    if (debug>2) System.out.println("This is open ");
	    InetAddress addr = InetAddress.getByName(host);
	    if(debug>2)System.out.println("the host is: "+addr.getHostName());
	    MasterConn = new TCPMasterConnection(addr);
	    MasterConn.setPort(port);
	    MasterConn.connect();
	    transport = MasterConn.getModbusTransport();
	    if(debug>2)System.out.println("The connection is " + MasterConn );
	    hostError=0;
	}
	catch (Exception e) {
	    hostError=1;
	    if(debug>2) System.out.println("The exception is " + e );
	    // Every cached value becomes "?", which cellRef.getNum reports as error 3 and reads as 0.
	    Enumeration en = owner.getHash().keys();
	    while (en.hasMoreElements()) 
		owner.getHash().put(en.nextElement(),"?");
	}
    }
    
    public void init(hmiList l){    
	owner = l;
	// Port 502 is the standard Modbus/TCP port.
	unit=l.getIntParam("unit",0);
	port=l.getIntParam("port",502);
	sb = new StringBuffer();
	sb.setLength(1000);
	buffer = new byte[1000];
	// An existing requests table is kept, so calling init again does not drop variables that are
	// already registered.
	if(requests == null){ requests = new Hashtable();}
    }
    
    class Variable{
	int addr;
	int size;
	char typeID;// 0->read/write coils; 1->read discrete input; 3-> read input registeers; 4-> read/write holding regisiter
	int autoClearState;
	/**
	 * The <tt>ModbusRequest</tt> used to 
	 * write information to the remote devices.
	 */
	ModbusRequest writeRequest;
    }
    
    /**
     * Parses names of the form type letter, direction letter, decimal address. "A" gives a 2-byte
     * register point and "D" a 1-bit point; "I" and "O" then pick the typeID. Example: "AI12"
     * becomes size 2, typeID 3, addr 12. Names whose first or second letter matches neither case
     * return without registering, and a non-numeric address makes parseInt throw
     * NumberFormatException.
     */
    void PutVariable(String varName,Variable v){
	char c = varName.charAt(0);
	if (debug>2)System.out.println("Size ':' "+c);
	switch(c){
	case 'A':  v.size = 2;break;
	case 'D':  v.size = 1;break;
	default:return;
	}
	//
	c = varName.charAt(1);
	if (debug>2)System.out.println("typeID ':' "+c);
	switch(c){
	case 'I':
	{if(v.size==1)
	    {v.typeID=1;break;}
	else{v.typeID=3;break;}
	}
	case 'O':
	    {if(v.size==1)
		{v.typeID=0;break;}
	    else{v.typeID=4;break;}
	    }
	default:return;
	}
	//
	v.addr=Integer.parseInt(varName.substring(2,varName.length()));
	if (debug>2) System.out.println("Addr':' "+v.addr);
	requests.put(varName,v);
    }

    /**
     * pointCount is 4 for page type 0 (the DI, DO, AI and AO groups), 1 or 2 rows for page types
     * below 100 depending on whether more than 10 points exist, and otherwise 0. The page type
     * used for this count comes from l, while the switch below uses owner.
     */
    public void init2(hmiV l){
	int pointCount = 0;
	if(l.getPageType() == 0) pointCount =4;
	else if(l.getPageType() < 100)
	    {
		if(l.getPointCount() > 10)
		    pointCount = 2;
		else
		    pointCount = 1;
	    }
	// Page type 100 registers nothing; 200 and 300 register the names of the widgets in column 4;
	// all other types register points row by row.
	switch(owner.getPageType()){
	    //====================on demand trend==============
	case 100: break;
	    //====================read from static registers==============
	case 200:
	case 300:
	    { if (l.newColObj.length > 0){
		for(int m=0;m <l.newColObj.length;m++){
		    for(int n=0;n<l.newColObj[m].length;n++){
			//create variable for Printing  or other not reserve value
			Variable temp_v = new Variable();
			if(l.newColObj[m][n][4] instanceof JButton)
			    {
				JButton jRef = (JButton)(l.newColObj[m][n][4]); 
				String varName = jRef.getName();
				if (debug>2) 
				    System.out.println(n+" varName= "+varName);
				PutVariable(varName,temp_v);
			    }
			else
			    if (l.newColObj[m][n][4] instanceof JTextField)
				{JTextField jRef = (JTextField)(l.newColObj[m][n][4]); 
				 String varName = jRef.getName();
				 if (debug>2) 
				     System.out.println(n+" varName= "+varName);
				 PutVariable(varName,temp_v);
				}
		    }		
		}
	      }
	      break;}       
	default:{ 
	    //===read value for DI/Ct/DO/Lh......etc===
	    for(int i=0;i<pointCount;i++){
		//
		int Count;
		if(l.getPageType() == 0){
		    switch(i){
		    case 0:
			{Count = owner.getDIC();
			 break;}
		    case 1:
			{Count = owner.getDOC();
			 break;}
		    case 2:
			{ Count = owner.getAIC();
			  break;}
		    case 3:
			{ Count = owner.getAOC();
			  break;}
		    default:Count = 0;}
		    
		} else{
		    // Row 0 holds the first 10 points at most and row 1 holds the rest. Example: 14 points
		    // give pointCount 2 with Counts 10 and 4, while 7 points give one row of 7.
		    Count = (i==0)?((l.getPointCount() > 10)?10:l.getPointCount()) : (l.getPointCount() - 10);
		}
		for(int j=0;j<Count;j++){	
		    //create Variable"DI0/DI...A0/A1.."
		    Variable temp_v = new Variable();
		    String varName;
		    if (l.getPageType() == 0)
			{
			    // Page type 0 keeps the point name in column 0; for DI rows, the name of a JButton
			    // in column 3 is also registered as the counter point.
			    varName = (String)l.newColObj[i][j][0];
			    PutVariable(varName,temp_v);
			    // counter read
			    {
				if(i == 0)
				    {varName =(String) l.newColObj[i][j][0];
				     if(l.newColObj[0][j][3] instanceof JButton)
					{ 
					    JButton jRef = (JButton)(l.newColObj[0][j][3]);
					    varName = jRef.getName();
					}
				     if (debug>2) System.out.println("init2 di counter "+varName);
				     PutVariable(varName,temp_v);
				}
			    }
			}
		    else if (l.newColObj[i][j] != null) { // a missing Point<n> leaves its row null
			// Other page types keep the point name in column 1.
			varName = (String)l.newColObj[i][j][1];
			PutVariable(varName,temp_v);
		    }
		}
	    }
	    //==for clear counter and high/Low latched value==
	    Variable temp_v = new Variable();
	    String varName = "DO"+Integer.toString(owner.getClear_HighLatch_Addr_Base(owner.getModuleType()));
	    PutVariable(varName,temp_v);
	    
	    temp_v = new Variable();
	    varName = "DO"+Integer.toString(owner.getClear_LowLatch_Addr_Base(owner.getModuleType()));
	    PutVariable(varName,temp_v);
	}
	}
    } 
    
    public void destroy(){
	if(debug>2)System.out.println("this is destroy()");
	if ( MasterConn != null )
	    {
		MasterConn.close();
		MasterConn = null;
	    }
    }
    
    public synchronized hmiDataStorage getValTab(hmiV v){   
	hmiDataStorage hmi_pic;
	int AInPointCount = 0, AnOutPointCount = 0;
	ModbusResponse res = null;
	int ReqType = 7;
	// Lets the end of the poll tell whether this poll added any error.
	int hostErrorBefore = hostError;
	
	switch(owner.getPageType()){
	case 200:
	case 300:
	    // Pages 200 and 300 size the storage from the four table counts; all others use the DI,
	    // DO, AI and AO counts.
	    hmi_pic = new hmiDataStorage(owner.getModMap_RTU_TotalCount(0),
					 owner.getModMap_RTU_TotalCount(1),
					 owner.getModMap_RTU_TotalCount(2),
					 owner.getModMap_RTU_TotalCount(3));
	    break;
	default:
	    hmi_pic = new hmiDataStorage(owner.getDIC(),owner.getDOC(),owner.getAIC(),owner.getAOC());
	    break;
	}
	// Needs a prior successful open; stop and destroy set MasterConn to null, and a poll without
	// a connection counts an error.
	if(MasterConn != null && MasterConn.isConnected()){
	    int val_i = 0;
	    int bitInOIdx = 0;
	    long long_i = 0;
	    
	    // Page type 0 polls seven groups: i = 0 to 3 are DI, DO, AI and AO, 4 is the counters, 5
	    // the high latches and 6 the low latches. All other pages poll only the first four.
	    if(v.PageType == 0) ReqType = 7;
	    else ReqType = 4; // DI, DO, AI and AO only
	    
	    for(int i=0;i<ReqType;i++)
		{
		    //
		    try {
			ModbusRequest reqr;
			// Pages 200 and 300 read table i at its configured start address and count. Other
			// pages read from base 0 and skip an empty group with continue, which also skips
			// reading a reply for it.
			if(owner.getPageType() == 200 || owner.getPageType() == 300)
			    {
				if(i == 0)
				    { 
					reqr = new ReadInputDiscretesRequest(owner.getModMap_RTU_StartAddr(i),owner.getModMap_RTU_TotalCount(i));
				    }
				else if(i==1) 
				    {
					reqr = new ReadCoilsRequest(owner.getModMap_RTU_StartAddr(i), owner.getModMap_RTU_TotalCount(i));
				    }
				else if(i==2)
				    {
					reqr = new ReadInputRegistersRequest(owner.getModMap_RTU_StartAddr(i), owner.getModMap_RTU_TotalCount(i));
				    }else{
					reqr = new ReadMultipleRegistersRequest(owner.getModMap_RTU_StartAddr(i), owner.getModMap_RTU_TotalCount(i));
				    }
			    }
			else{
			  
			    if(i==0){
				if(owner.getDIC() == 0) continue;
				reqr = new ReadInputDiscretesRequest(DI_BASE, owner.getDIC());
			    }else if(i==1){
				if(owner.getDOC() == 0) continue;
				reqr = new ReadCoilsRequest(DO_BASE, owner.getDOC());
			    }else if(i==2){
				if(owner.getAIC() == 0) continue;
				reqr = new ReadInputRegistersRequest(AI_BASE, owner.getAIC());
			    }else if(i==3){  	
				if(owner.getAOC() == 0) continue;
				reqr = new ReadMultipleRegistersRequest(AO_BASE, owner.getAOC());
			    }else if(i==4){
				if(owner.getDIC() == 0) continue;
				// Counters on module type 1 take two registers each, so the count is doubled.
				if(owner.getModuleType() == 1)
				    reqr = new ReadInputRegistersRequest(LO_SPEED_DIGITAL_COUNTER_BASE[owner.getModuleType()], (owner.getDIC())*2);
				else
				    reqr = new ReadInputRegistersRequest(LO_SPEED_DIGITAL_COUNTER_BASE[owner.getModuleType()], owner.getDIC());
			    }else if (i==5){
				if(owner.getDIC() == 0) continue;
				reqr = new ReadInputDiscretesRequest(DI_HI_LATCHED_STATUS_BASE[owner.getModuleType()], owner.getDIC());
			    }else{
				if(owner.getDIC() == 0) continue;
				reqr = new ReadInputDiscretesRequest(DI_LO_LATCHED_STATUS_BASE[owner.getModuleType()], owner.getDIC());
			    } 
			}
			reqr.setUnitID(owner.getID());
			transport.writeMessage(reqr);
		    }catch (ModbusIOException e){
			System.out.println("Exception: "+e);
			hostError++;
		    }
		 
		    try {
			
			// The reply is read even if the write threw.
			res = transport.readResponse();
			
			// getHexMessage writes each byte as two hex digits followed by a separator, so byte k
			// starts at char 3k. Char 27 is byte 9, the first data byte after the 7-byte MBAP
			// header, the function code and the byte count.
			if(res.getHexMessage() != null){
			    if((i == 0|| i == 5 || i == 6) && v.getPageType() != 100)
				{
				    if(owner.getPageType() == 200 || owner.getPageType() == 300)
					AInPointCount = owner.getModMap_RTU_TotalCount(0);
				    else
					AInPointCount = owner.getDIC();
				    
				    for(int j=0;j<AInPointCount;j++)
					{
					    // one bit per point, 8 points per response byte
					    bitInOIdx = j%8;
					    // Point j is bit j%8 of data byte j/8, least significant bit first.
					    // Example: j = 10 reads byte 10 (chars 30 to 32) and takes bit 2.
					    val_i =  Integer.parseInt(res.getHexMessage().substring(27+(j/8)*3,29+(j/8)*3),16) >> bitInOIdx &1;
					    
					    switch(i){
					    case 0: hmi_pic.di_int[j] = val_i; break;
					    case 5: hmi_pic.di_latch_hi_int[j]= val_i; break;
					    case 6: hmi_pic.di_latch_lo_int[j]= val_i; break;
					    }
					}
				}
			    else if(i == 1)
				{
				    if(owner.getPageType() == 200 || owner.getPageType() == 300)
					AnOutPointCount = owner.getModMap_RTU_TotalCount(1);
				    else
					AnOutPointCount = owner.getDOC();	
				    
				    for(int j=0;j<AnOutPointCount;j++)
					{
					    bitInOIdx = j%8;
					    val_i =  Integer.parseInt(res.getHexMessage().substring(27+(j/8)*3,29+(j/8)*3),16) >> bitInOIdx &1;
					    hmi_pic.do_int[j] = val_i;
					}
				    
				}                       
			    else if((i == 2||i==4) && v.getPageType() != 100)
				{
				    if(owner.getPageType() == 200 || owner.getPageType() == 300)
					AInPointCount = owner.getModMap_RTU_TotalCount(2);
				    else if(i == 2)
					AInPointCount = owner.getAIC();
				    else if(i == 4)
					AInPointCount = owner.getDIC();
				    for(int j=0;j<AInPointCount;j++)
					{
					    if(i == 2){
						// Register j is data bytes 2j (high) and 2j+1 (low), at chars 27+6j and
						// 30+6j, giving 0 to 65535. Because & binds tighter than |, the mask
						// applies to the low byte only.
						val_i = (Integer.parseInt(res.getHexMessage().substring( 27 + j * 6 , 29 + j * 6 ), 16) & 0xFF) << 8
						    | Integer.parseInt(res.getHexMessage().substring(30+j*6,32+j*6),16)&0xFF;
						hmi_pic.ai_string[j] = String.valueOf(val_i);
					    }else if(i == 4){
						if(owner.getModuleType() == 1){
						    // Each module type 1 counter spans two registers (12 chars). The
						    // second register forms the high word: registers 0x0001 then 0x0002
						    // give 2<<16 | 1 = 131073. A long keeps the top byte times 16777216
						    // from overflowing int.
						    long_i = (Integer.parseInt(res.getHexMessage().substring(36 + j * 12, 38 + j * 12),16)  << 16
							      | Integer.parseInt(res.getHexMessage().substring(27 + j * 12, 29 + j * 12),16)  << 8
							      | Integer.parseInt(res.getHexMessage().substring(30 + j * 12, 32 + j * 12),16)) + Integer.parseInt(res.getHexMessage().substring(33 + j * 12, 35 + j * 12),16) * 16777216L; 
						    System.out.println("long_i = "+long_i);
						    hmi_pic.di_counter_string[j] = String.valueOf(long_i);
						}else{
						    val_i = (Integer.parseInt(res.getHexMessage().substring( 27 + j * 6 , 29 + j * 6 ), 16) & 0xFF) << 8
							| Integer.parseInt(res.getHexMessage().substring(30+j*6,32+j*6),16)&0xFF;
						    hmi_pic.di_counter_string[j] = String.valueOf(val_i);
						}
					    }
					}
				} 
			    else if(i == 3)
				{
				    if(owner.getPageType() == 200 || owner.getPageType() == 300)
					AnOutPointCount = owner.getModMap_RTU_TotalCount(3);
				    else
					AnOutPointCount = owner.getAOC();	
				    
				    for(int j=0;j<AnOutPointCount;j++)
					{
					    val_i = (Integer.parseInt(res.getHexMessage().substring( 27 + j * 6 , 29 + j * 6 ), 16) & 0xFF) << 8
						| Integer.parseInt(res.getHexMessage().substring(30+j*6,32+j*6),16)&0xFF;
					    hmi_pic.ao_string[j] = String.valueOf(val_i);
					}
				    
				}           
			} //End if
		    } // End try
		    catch (ModbusIOException e) {
			hostError++;
			System.out.println("hmiModbusCI Exception TableNum:"+owner.getTableNum() +"  Error:" +hostError+" TableNum:"+owner.getTableNum());
			// stop() nulls MasterConn, so later polls only count errors in the else branch until
			// open runs again.
			stop();
			
		    } 
		}//end for;
	} //end if
	else hostError++;
		
	// A poll that counted no new error clears hostError, so getHostError reports the failures
	// of the last poll.
	if (hmi_pic != null && hostError == hostErrorBefore)
	    {
		hostError = 0;
	    }
	return hmi_pic;
    }
    
    public String getTrendData(String startDate,String stopDate,Vector tags,int numberOfPoints){
	// Returns the constant "0" whatever the arguments.
	return "0";
    }
  
    /**
     * Closing resets MasterConn to null. If closing throws, the error path is the same as a failed
     * open: hostError becomes 1 and every hash value becomes "?".
     */
    public void stop(){ 
	try{     
	    if ( MasterConn != null )
		{
		    if(debug>2)System.out.println("Close connection is "+ MasterConn );
		    MasterConn.close();      
		    MasterConn = null;
		}
	}
	catch (Exception e) {
	    hostError = 1;
	    if(debug>2) System.out.println("The exception is " + e );
	    Enumeration en = owner.getHash().keys();
	    while (en.hasMoreElements()) owner.getHash().put(en.nextElement(),"?");
	}
    }
    
    public void getAlarmMessages(String query,Vector alarms,int max){
    }
}
