/*
 * Runs a daemon thread that receives UDP datagrams from the JmDNSImpl's USocket and dispatches
 * each one as a parsed DNS message. Queries go to handleQuery, and all other messages go to
 * handleResponse. One buffer and one packet are reused for every receive. The loop stops once the
 * JmDNSImpl reports canceling or canceled. A receive failure outside shutdown is logged and passed
 * to recover().
 */
package javax.jmdns.impl;

import java.io.IOException;
import java.net.DatagramPacket;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.jmdns.impl.constants.DNSConstants;

public class USocketLisenter  extends Thread{
	/**
	 * The logger is looked up under SocketListener's class name, so its level settings are shared
	 * with that class's logger.
	 */
	static Logger logger = Logger.getLogger(SocketListener.class.getName());
	
	private final JmDNSImpl _jmDNSImpl;
	
	private String TAG=USocketLisenter.class.getSimpleName();
	
	USocketLisenter(JmDNSImpl jmDNSImpl){
		// A null JmDNSImpl gives the name "USocketLisenter()".
		super("USocketLisenter(" + (jmDNSImpl != null ? jmDNSImpl.getName() : "") + ")");
        // As a daemon thread, it does not keep the JVM alive after the other threads finish.
        this.setDaemon(true);
        this._jmDNSImpl = jmDNSImpl;	
	}

	@Override
	public void run() {

	       try {            
	            // The buffer is sized for the largest DNS message allowed.
	            byte buf[] = new byte[DNSConstants.MAX_MSG_ABSOLUTE];
	            DatagramPacket packet = new DatagramPacket(buf, buf.length);
	            while (! _jmDNSImpl.isCanceling() && ! _jmDNSImpl.isCanceled())
	            {  
	                // receive() shrinks the packet length to the size of the last datagram, so the
	                // length is reset first; otherwise a later, larger datagram would be cut
	                // short.
	                packet.setLength(buf.length);
	               
	            	_jmDNSImpl.getUSocket().receive(packet);
	                // receive() blocks, so the state is checked again after it returns, this time
	                // also for closing and closed.
	                if (_jmDNSImpl.isCanceling() || _jmDNSImpl.isCanceled() || _jmDNSImpl.isClosing() || _jmDNSImpl.isClosed())
	                {
	                    break;
	                }
	                try
	                {
	                    if (_jmDNSImpl.getLocalHost().shouldIgnorePacket(packet))
	                    {
	                        continue;
	                    }
	
	                    DNSIncoming msg = new DNSIncoming(packet,true);
	                    
	                    
	                    if (logger.isLoggable(Level.FINEST))
	                    {
	                        logger.finest(this.getName() + ".run() JmDNS in:" + msg.print(true));
	                    }
	                    
	                    if (msg.isQuery())
	                    {
	                        // A query from a port other than the mDNS port is answered to its
	                        // sender's own address and port; a query from the mDNS port is
	                        // answered to the multicast group.
	                        if (packet.getPort() != DNSConstants.MDNS_PORT)
	                        {
	                            _jmDNSImpl.handleQuery(msg, packet.getAddress(), packet.getPort());
	                        }
	                        else
	                        {
	                            _jmDNSImpl.handleQuery(msg, _jmDNSImpl.getGroup(), DNSConstants.MDNS_PORT);
	                        }
	                    }
	                    else
	                    {
	                    	_jmDNSImpl.handleResponse(msg);
	                    }
	                }
	                catch (IOException e)
	                {
	                    logger.log(Level.WARNING, this.getName() + ".run() exception ", e);
	                }
	            }
	        }
	        catch (IOException e)
	        {
	            // A receive failure ends the loop; during shutdown it is expected and ignored,
	            // otherwise it triggers recovery.
	            if (! _jmDNSImpl.isCanceling() && ! _jmDNSImpl.isCanceled() && ! _jmDNSImpl.isClosing() && !_jmDNSImpl.isClosed())
	            {
	                logger.log(Level.WARNING, this.getName() + ".run() exception ", e);
	                _jmDNSImpl.recover();
	            }
	        }
	        if (logger.isLoggable(Level.FINEST))
	        {
	            logger.finest(this.getName() + ".run() exiting.");
	        }

	}
	
	public JmDNSImpl getDns() {
        return _jmDNSImpl;
    }
	
}
