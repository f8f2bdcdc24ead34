/*
 * Sends the local host's answer records, and those of every registered service, in one
 * authoritative response, using the default TTL. start() schedules this instance at one second and
 * two fresh instances at two and three seconds, so three such responses go out. Each run builds
 * its message from the services registered at that moment. run() does a single pass and never
 * advances the task state. It catches and logs any Throwable instead of passing it to recoverTask.
 */
package javax.jmdns.impl.tasks.state;

import java.io.IOException;
import java.util.Timer;
import java.util.logging.Level;

import javax.jmdns.ServiceInfo;
import javax.jmdns.impl.DNSOutgoing;
import javax.jmdns.impl.DNSRecord;
import javax.jmdns.impl.JmDNSImpl;
import javax.jmdns.impl.ServiceInfoImpl;
import javax.jmdns.impl.constants.DNSConstants;

public class MyRenewer extends DNSStateTask {
	
	public MyRenewer(JmDNSImpl jmDNSImpl){
		// Every answer record this task adds carries the TTL from defaultTTL().
		super(jmDNSImpl, defaultTTL());
	}
	
	 @Override
		public void start(Timer timer) {
	        // Nothing is scheduled once the JmDNSImpl is canceling or canceled.
	        if (!getDns().isCanceling() && !getDns().isCanceled()){
		        // A TimerTask runs from one schedule only, so the later sends are renewers of their own.
		        timer.schedule(this, 1000*1);
		        // The delays of 1000, 2000 and 3000 ms space the three sends one second apart.
		        timer.schedule(new MyRenewer(getDns()), 1000*2);
		        timer.schedule(new MyRenewer(getDns()), 1000*3);
	        }
		}
	 
	 
	 @Override
		public String getName() {
			return "MyRenewer(" + (getDns() != null ? getDns().getName() : "") + ")";
		}

		@Override
		public String toString() {
			return super.toString() + " state: " + getTaskState();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean cancel() {
			// The association is removed before the timer task itself is cancelled.
			this.removeAssociation();
			return super.cancel();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public String getTaskDescription() {
			return "Myrenewing";
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected boolean checkRunCondition() {
			return !getDns().isCanceling() && !getDns().isCanceled();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected DNSOutgoing createOugoing() {
			// The message is flagged as a response (QR) with authoritative answers (AA).
			return new DNSOutgoing(DNSConstants.FLAGS_QR_RESPONSE | DNSConstants.FLAGS_AA);
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @throws IOException 
		 */
		@Override
		protected DNSOutgoing buildOutgoingForDNS(DNSOutgoing out) throws IOException {
			DNSOutgoing newOut = out;
			// addAnswer returns the message to use from then on, so each result is kept and is the
			// one the next record goes into.
			for (DNSRecord answer : getDns().getLocalHost().answers(true, this.getTTL())) {
				newOut = this.addAnswer(newOut, null, answer);
			}
			return newOut;
		}

		/**
		 * {@inheritDoc}
		 * @throws IOException 
		 */
		@Override
		protected DNSOutgoing buildOutgoingForInfo(ServiceInfoImpl info, DNSOutgoing out) throws IOException {
			DNSOutgoing newOut = out;
			// The same chaining applies here, and the local host is passed so that the service's
			// answers can include its host records.
			for (DNSRecord answer : info.answers(true, this.getTTL(), getDns().getLocalHost())) {
				newOut = this.addAnswer(newOut, null, answer);
			}
			return newOut;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected void recoverTask(Throwable e) {
			// Recovery is delegated to the whole JmDNSImpl.
			getDns().recover();
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		protected void advanceTask() {
		}
		
		 @Override
		    public void run() {
		        try {
		            DNSOutgoing out = this.createOugoing();
		            out = this.buildOutgoingForDNS(out);
		            
		            // Each registered service is cast to ServiceInfoImpl; a failed cast would end
		            // the run through the catch below.
		            for (ServiceInfo serviceInfo : getDns().getServices().values()) {
		            	 ServiceInfoImpl info=(ServiceInfoImpl) serviceInfo;
		                    out = this.buildOutgoingForInfo(info, out);
		               
		            }
		            // An empty message, with no answers at all, is not sent.
		            if (!out.isEmpty()) {
		            	logger1.finer(this.getName() + ".run() JmDNS " + this.getTaskDescription()  + " #"  + this.getTaskState());
		                getDns().send(out);
		            }
		        }
		        catch (Throwable e) {
		        	logger1.log(Level.WARNING, this.getName() + ".run() exception ", e);
		        }
		    }

}
