/*
 * Fetches a device's events for a time window, gathers their waveform sequences into per-event
 * containers, and writes each container as a COMTRADE header (.cfg) and ASCII data (.dat) file
 * pair. execute fetches events for each input and event type, keeps waveform sequences of voltage,
 * current or frequency values, and merges them into EventDataHolder objects in the shared map
 * m_EventHolder. exportToFile then walks that map, builds folder and file names, and calls
 * createConfigurationFile before createDataFile. That order matters because the header step stores
 * the shortest sequence length, which the data step uses as its row count. execute sets m_TimeInfo
 * before either writer reads it and clears the map at the end, so each call starts empty.
 */
package de.telranix.plugins.comtrade.core.exports;

import de.telranix.pasw.database.DeviceInformation;
import de.telranix.pasw.database.IValueFetcher;
import de.telranix.pasw.database.values.Event;
import de.telranix.pasw.value.core.legacy.api.Input;
import de.telranix.pasw.value.core.legacy.api.Values;
import de.telranix.pasw.value.core.measure.api.EventType;
import de.telranix.pasw.value.core.measure.api.SequenceType;
import de.telranix.plugins.comtrade.core.ComtradeExport;
import de.telranix.plugins.comtrade.core.MyCalendar;
import de.telranix.plugins.comtrade.core.conf.ConfigurationItemOutputDirectory;
import de.telranix.plugins.comtrade.core.enums.Enums;
import de.telranix.plugins.comtrade.core.exports.common.Common;
import de.telranix.plugins.comtrade.core.exports.common.EventDataHolder;
import de.telranix.plugins.comtrade.core.exports.common.GetShortestEventSequence;
import de.telranix.plugins.comtrade.core.exports.common.SeqInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.NbBundle;

/**
 * Generates the Bundle.comtrade_Waveform() accessor, used below as a folder name and as a fixed
 * part of every file name.
 */
@NbBundle.Messages({
	"comtrade.Waveform=Waveform"
})
public class ComtradeEventWFExport
{

        // Key is the event start time followed by the event type's string, e.g. start 1000 and
        // type X gives "1000X". Events of the same type and start time from different inputs
        // therefore land in one container. m_DigStat decides whether digital status channels are
        // written: the writers add them only for BOTH or EVENT.
        final Map<String, EventDataHolder> m_EventHolder = new HashMap<>();	final Enums.DigStat m_DigStat;
        // Taken from the configuration in execute; both writers use it to choose local or GMT
        // time.
        private Enums.TimeInfo m_TimeInfo;
	public ComtradeEventWFExport(Enums.DigStat ds)
	{

		m_DigStat = ds;
	}

	// freq becomes the line frequency of each new container. If no input yields any event, the
	// method returns without creating directories or files.
	public void execute(final DeviceInformation devInfo, List<EventType> eventtypes, final int freq, final long start, final long end, final ConfigurationItemOutputDirectory cfgOutput) throws IOException
	{
		System.out.println("Export WF 1.4.3");
		File path = new File(cfgOutput.getComputedFilename());
		Enums.FileSort filesort = cfgOutput.getFileSort().getValue();
		IValueFetcher eventFetcher = devInfo.getValueFetcher();
		///check if event exist (fetch all event types)
		List<Map<EventType, List<Event>>> inputevents = new ArrayList<>();
                m_TimeInfo = cfgOutput.getTimeInfo().getValue();

		// Queries eight inputs: the four single inputs, three input pairs and Overall. An input's
		// map is added only when at least one event type returned events.
		for(Input i : new Input[]{Input.L1, Input.L2, Input.L3, Input.L4, Input.L1L3, Input.L2L1, Input.L3L2, Input.Overall})
		{
			Map<EventType, List<Event>> eventmap = new HashMap<>();
			for(final EventType e : eventtypes)
			{
				List<Event> events = new ArrayList<>();
				// The fetcher fills the passed list with the events of this type and input between
				// start and end.
				eventFetcher.getEvents(e, i, start, end, events, null);
				if(events.size()>0)
				{
					java.util.logging.Logger.getLogger("Comtrade-Export").log(java.util.logging.Level.FINE, "fetched {1} {0} events", new Object[]
					{e.name(), events.size()});
					eventmap.put(e, events);
				}
			}
			if(eventmap.size()>0)
				inputevents.add(eventmap);
		}
		if(inputevents.isEmpty())
		{
			java.util.logging.Logger.getLogger("Comtrade-Export").log(java.util.logging.Level.INFO, "no events found");
			return;
		}
		///get waveform from search sequence
		inputevents.forEach((listItem) ->
		{

			listItem.forEach((eventtype, eventlist) ->
			{
				eventlist.forEach((event) ->
				{

					event.getSequences().forEach((seq) ->
					{
						// Only waveform sequences of these five value types are merged; every
						// other sequence of the event is ignored.
						if(seq.getType()==SequenceType.Waveform
								&&( seq.getValueType().getValue()==Values.U_Effective
								||seq.getValueType().getValue()==Values.I_Effective
								||seq.getValueType().getValue()==Values.Frequency
								||seq.getValueType().getValue()==Values.FrequencyNorm
								||seq.getValueType().getValue()==Values.FrequencyMeasIntvl))
                                                
                                                {
                                                    
                                                    EventDataHolder edh = m_EventHolder.get(String.valueOf(event.getStartTime())+eventtype);
                                                    
                                                    // A new container is created when the key is absent
                                                    // or holds a different event type; otherwise the
                                                    // sequence is merged into the existing one.
                                                    if(edh==null || edh.getEventType()!=eventtype)
                                                    {
                                                        edh = new EventDataHolder(devInfo,eventtype, freq);                                                      
                                                        LOG.log(java.util.logging.Level.FINE, "New container {1} for: {0} ", new String[]
							{
								eventtype.getTranslation(), edh.toString()
							});

                                                        edh.setMax(event.getMax());      
                                                        edh.setStart(seq.getStartTime());
                                                        edh.setEventEndTime(event.getEndTime());
                                                        edh.setEventStartTime(event.getStartTime());
                                                        // Event times are in nanoseconds, so dividing by
                                                        // 1,000,000 gives milliseconds, e.g. 250,000,000 ns
                                                        // becomes 250 ms.
                                                        edh.setDuration((event.getEndTime()-event.getStartTime())/1000000L ); //transform ns => ms
                                                        edh.setMin(event.getMin());                                                    

                                                        LOG.log(java.util.logging.Level.INFO,"wird mit {0} Werten ab {1} initialisiert ", new String[]
							{
								String.valueOf(seq.getValues().length),
								String.valueOf(seq.getStartTime())
							});
                                                        edh.setValues(seq);
                                                        m_EventHolder.put(String.valueOf(event.getStartTime())+eventtype, edh);                                                    
                                                    }
                                                    else
                                                    {
                                                        
                                                        LOG.log(java.util.logging.Level.INFO," Container {1} existiert bereits. Eventtyp {0} wird im Container gesucht..", new String[]
							{								
								eventtype.getTranslation(), edh.toString()
							});

                                                        boolean found=false;                                                    
                                                        long first=0;
                                                        // Looks for a channel already in the container with
                                                        // the same identity, the stored input plus base unit
                                                        // against the value type name plus unit symbol, and
                                                        // remembers that channel's start time.
                                                        for(SeqInfo s : edh.getValues())
                                                        {
                                                            if((s.getInput()+s.getBaseUnit()).equals(seq.getValueType().getType().name()+seq.getIValue().getSymbol().get()))
                                                            {
                                                                found=true;
                                                                first=s.getStartTime();
                                                                break;
                                                            }
                                                        }
                                                        
                                                        // A new channel is added with its own values. The
                                                        // return ends only this lambda call, so the loop
                                                        // goes on with the next sequence.
                                                        if(!found)
                                                        {
                                                            LOG.log(java.util.logging.Level.INFO,"nicht gefunden.. wird mit {0} {1} Werten angelegt.", new String[]
                                                            {
                                                                String.valueOf(seq.getValues().length),
                                                                seq.getValueType().getShortName()
                                                            });

                                                            edh.setMax(event.getMax());
                                                            edh.setMin(event.getMin());                                                    
                                                            edh.setValues(seq);
                                                            m_EventHolder.put(String.valueOf(event.getStartTime())+eventtype, edh);
                                                            return;
                                                        }

                                                        String id = seq.getValueType().getType().name()+seq.getIValue().getSymbol().get();
                                                        // The stored start is compared with the sequence
                                                        // start divided by 1000. When they are equal the
                                                        // sequence counts as already present and is dropped.
                                                        // Otherwise it is appended only if it begins before
                                                        // the container's event end time.
                                                        if(first!=seq.getStartTime()/1000)
                                                        {
                                                            if(seq.getStartTime()<edh.getEventEndTime())
                                                            {
                                                                LOG.log(java.util.logging.Level.FINE
								, "gefunden:{0} {1} Werte ab {2} werden hinzugef\u00c3\u00bcgt "
								, new String[]
								{
									String.valueOf(seq.getValues().length),
									seq.getValueType().getShortName(),
									String.valueOf(seq.getStartTime())
								});


                                                                // Widens the container's bounds: earliest waveform
                                                                // start, earliest event start, largest maximum,
                                                                // smallest minimum and longest duration.
                                                                // setValues(seq, true) then adds the values to the
                                                                // matching channel.
                                                                edh.addTime(seq.getStartTime()+id);
                                                                edh.setStart(Math.min(edh.getStart(),seq.getStartTime()));
                                                                edh.setMax(Math.max(edh.getMax(),event.getMax()));
                                                                edh.setEventStartTime(Math.min(edh.getEventStartTime(), event.getStartTime()));
                                                                edh.setDuration(Math.max(edh.getDuration(),(event.getEndTime()-event.getStartTime())/1000000L));

                                                                edh.setMin(Math.min(edh.getMin(), event.getMin()));

                                                                edh.setValues(seq,true);
                                                                m_EventHolder.put(String.valueOf(event.getStartTime())+eventtype, edh);
                                                            }
                                                        } 

                                                    }
                                                    
 						}
 					});
				});
			});
		});
		// Files are written only after every sequence is merged. Clearing the map afterwards keeps
		// containers from leaking into the next call.
		exportToFile(path, cfgOutput, filesort, devInfo);
		m_EventHolder.clear();

	}
        
        // Throws NullPointerException when the file sort value matches none of the four layouts.
        private void exportToFile(File path, ConfigurationItemOutputDirectory cfgOutput, Enums.FileSort filesort, DeviceInformation devInfo) throws  NullPointerException
	{
		//start writing files
		path.mkdirs();
                // Keeps every hash seen so far, so containers with equal hashes get distinct
                // names: the first keeps the plain hex id, the second gets "_1", the third "_2",
                // and so on.
                List<String> hashlist = new ArrayList<>();
		for(EventDataHolder edh : m_EventHolder.values())
		{
			java.util.logging.Logger.getLogger("ComExEvent").log(java.util.logging.Level.INFO, "key:{0}", edh);

                        boolean diff = false;
                        if(hashlist.contains(Double.toHexString(edh.getHash()))) diff=true;
                        String hexId = Double.toHexString(edh.getHash())+(diff?"_"+Collections.frequency(hashlist, Double.toHexString(edh.getHash())):"");
                        hashlist.add(Double.toHexString(edh.getHash()));
                        
                        
			File subPath = null;
			boolean ts = cfgOutput.insertTimestamp().getValue();
			// With timestamps turned off the date segment is empty, e.g. ALL then gives
			// device/events/Waveform under the root path.
			switch(filesort)
			{
				case ALL:
					subPath = new File(path, ((ts)?ComtradeExport.getExportDateString():"") + File.separator + devInfo.getDisplayName() + File.separator + "events" + File.separator + Bundle.comtrade_Waveform());
					break;
				case EVENT:
					subPath = new File(path, ((ts)?ComtradeExport.getExportDateString():"") + File.separator + "events" + File.separator + Bundle.comtrade_Waveform());
					break;
				case DEVICE:
					subPath = new File(path, ((ts)?ComtradeExport.getExportDateString():"") + File.separator + devInfo.getDisplayName());
					break;
				case NONE:
					subPath = new File(path, ((ts)?ComtradeExport.getExportDateString():""));
					break;
				default:
					break;
			}
			if(subPath == null)
			{
				throw new NullPointerException();
			}
			subPath.mkdirs();
			String company = cfgOutput.getCompany().getValue();
			String station = cfgOutput.getStation().getValue();
			final Boolean showtype = cfgOutput.showType().getValue();
			// The name is the event start plus the pretrigger sample count times 1000 divided by
			// the sample rate, then station, device, company, the optional event type, the
			// waveform label and the hex id after its dot. For example, "0x1.8p1" contributes
			// "8p1". The .dat name is built identically, so each pair shares one stem.
			File configFile = new File(subPath, File.separator +toFileName(
					Common.toTimeString(
							edh.getEventStartTime()+(long)(edh.getPretrigger()*(1.0f/edh.getSampleRate()*1000)), m_TimeInfo)+","
					+((station!=null && !station.isEmpty())?station:"")+","
					+devInfo.getDisplayName()+","
					+((company!=null && !company.isEmpty())?company:"")+","
					+(showtype?(edh.getEventType().getTranslation()+","):"")
					+Bundle.comtrade_Waveform()+","
					+hexId.substring(hexId.indexOf(".")+1)
			)+".cfg");
			File dataFile = new File(subPath, File.separator +toFileName(
					Common.toTimeString(
							edh.getEventStartTime()+(long)(edh.getPretrigger()*(1.0f/edh.getSampleRate()*1000)), m_TimeInfo)+","
					+((station!=null && !station.isEmpty())?station:"")+","
					+devInfo.getDisplayName()+","
					+((company!=null && !company.isEmpty())?company:"")+","
					+(showtype?(edh.getEventType().getTranslation()+","):"")
					+Bundle.comtrade_Waveform()+","
					+hexId.substring(hexId.indexOf(".")+1)
			)+".dat");
			// Must run before createDataFile, which reads the shortest sequence length set here.
			createConfigurationFile(configFile, edh);
			createDataFile(dataFile, edh);
		}
	}

	private final static Logger LOG = Logger.getLogger(ComtradeEventWFExport.class.getName());

	// Builds the header as CRLF-terminated lines and writes it as UTF-8, replacing any existing
	// file.
	private void createConfigurationFile(File file, EventDataHolder edh)
	{


		StringBuilder content = new StringBuilder();
		//Stationinformation Header 
		DeviceInformation devInfo = edh.getDeviceInformation();
		
		// Commas are stripped from the station and device fields because the header line is
		// comma-separated.
		content.append(devInfo.getDescription().replaceAll(",", ""))
				.append(",")
				.append(devInfo.getDisplayName().replaceAll(",", ""))
				.append(",")
				.append("2013")
				.append("\r\n");

		//Number of channels and type
		switch(m_DigStat)
		{
			case NONE:
			case TRANS:
				content.append(edh.getSequenceCount()).append(",").append(edh.getSequenceCount()).append("A,").append(0).append("D").append("\r\n");
				break;
			default:
				content.append(edh.getSequenceCount() * 2).append(",").append(edh.getSequenceCount()).append("A,").append(edh.getSequenceCount()).append("D").append("\r\n");
				break;
		}

		devInfo.getValueDescCache();

		//Analog Channel Information
		final AtomicInteger loopcounter = new AtomicInteger(1);
		// Each analog line has: index, name, phase, empty circuit, unit, multiplier (scale),
		// offset, skew 0, range -99999 to 99999, primary and secondary ratio 1 and 1, and P for
		// primary values.
		edh.getValues().forEach(seqInfo ->
		{
			content.append(String.valueOf(loopcounter.get())).append(",");
			content.append(seqInfo.getEventType()).append(",");
			content.append(seqInfo.getInput()).append(",");
			content.append("").append(",");
			content.append(seqInfo.getUnit()).append(",");
			content.append(seqInfo.getScale()).append(",");

			content.append(edh.getOffset()).append(",");
			content.append("0").append(",");
			content.append("-99999").append(",");
			content.append("99999").append(",");
			content.append("1").append(",");
			content.append("1").append(",");
			content.append("P").append("\r\n");
			loopcounter.addAndGet(1);
		});
		//Digital Channel Information
		if(m_DigStat == Enums.DigStat.BOTH || m_DigStat == Enums.DigStat.EVENT)
		{
			// One status channel per analog channel, sharing its input, with normal state 0.
			edh.getValues().forEach(seqInfo ->
			{
				content.append(String.valueOf(loopcounter.get())).append(",");
				content.append(seqInfo.getEventType() + " Status").append(",");
				content.append(seqInfo.getInput()).append(",");
				content.append("").append(",");
				content.append("0").append("\r\n");
				loopcounter.addAndGet(1);

			});
		}
		//Line frequency
		content.append(edh.getFrequency() + "\r\n");
		content.append("1" + "\r\n");

		// The comparator picks the sequence with the fewest values, so longer channels are cut to
		// that length in the data file. get() throws if the container holds no channels.
		edh.setShortestSequence(edh.getValues().stream().min(new GetShortestEventSequence()).get().getValueCount());
		content.append(edh.getSampleRate()).append(",").append(edh.getShortestSequence()).append("\r\n");

		MyCalendar gc = null;
                
                switch(m_TimeInfo)
                {
                    case LOCAL:
                        gc = new MyCalendar();
                        break;
                    case UTC:
                        gc = new MyCalendar("GMT");
                        break;
                }
                
		// The calendar takes milliseconds from the nanosecond start, and calculateMicros adds the
		// sub-millisecond part. The first line is the first sample time, the next is the event
		// start.
		gc.setTimeInMillis(edh.getStart()/1000000L);
		gc.calculateMicros(edh.getStart());
		content.append(gc.toString()).append("\r\n");

                gc.setTimeInMillis(edh.getEventStartTime()/1000000L);
                gc.calculateMicros(edh.getEventStartTime());
		content.append(gc.toString()).append("\r\n");
                
		// ASCII data file type, then time multiplier 1.
		content.append("ASCII").append("\r\n");
		content.append("1").append("\r\n");
                String localoffset ;
                // For local time, the zone and daylight offsets of the calendar, now set to the
                // event start, form the time code. For UTC it is "0". The same value fills both
                // the time code and local code fields.
                switch(m_TimeInfo)
                {
                    case LOCAL:
                        localoffset = getTimeRelString(gc.get(Calendar.ZONE_OFFSET)+gc.get(Calendar.DST_OFFSET));
                        break;
                    case UTC:
                        localoffset = "0";
                        break;
                    default:
                        localoffset = "ERROR";
                        break;
                    
                }
                
		content.append(localoffset).append(",").append(localoffset).append("\r\n");
                
		content.append("F,3");


		try
		{
			// An IOException is logged and rethrown unchecked, so export of the remaining
			// containers stops.
			PrintWriter out = new PrintWriter(file, "UTF-8");
			out.write(content.toString());
			out.flush();
			out.close();
		}
		catch(IOException ex)
		{
			java.util.logging.Logger.getLogger("Comtrade-Export").log(java.util.logging.Level.SEVERE, java.text.MessageFormat.format("Error writing header file \"{0}\"", file.getAbsolutePath()), ex);
			throw new UncheckedIOException(ex);
		}
	}

	// Writes one CRLF line per sample: sample number, timestamp, the analog values, and for BOTH
	// or EVENT one status flag per channel.
	private void createDataFile(File file, EventDataHolder edh)
	{

		PrintWriter out = null;
		StringBuilder content = new StringBuilder();

		final int columns = edh.getValues().size();
		// Row count comes from the shortest sequence recorded by createConfigurationFile.
		final int rows = edh.getShortestSequence();
		// US symbols force a decimal point whatever the default locale, with up to eight fraction
		// digits and no grouping, e.g. 230.5 stays "230.5" and 1.0 becomes "1".
		final DecimalFormat df = new DecimalFormat("0.########", new DecimalFormatSymbols(Locale.US));

		
		for(int r = 0; r < rows; r++)
		{
			// Sample numbers start at 1. The timestamp is in microseconds, r divided by the sample
			// rate times 1,000,000, e.g. row 2 at 3200 Hz gives 625.
			content.append(r + 1).append(",")//SampleNumber
					.append(Math.round(r*(1.0f/edh.getSampleRate())*1000000)).append(",");
			for(int c = 0; c < columns; c++)
			{
				content.append(df.format(edh.getValues(c).getValues()[r]));

				// The line ends after the last analog value only when no status columns follow;
				// otherwise a comma separates them.
				if(c >= columns - 1 && m_DigStat != Enums.DigStat.BOTH && m_DigStat != Enums.DigStat.EVENT)
				{
					content.append("\r\n");
				}
				else
				{
					content.append(",");
				}
			}
			if(m_DigStat == Enums.DigStat.BOTH || m_DigStat == Enums.DigStat.EVENT)
			{
				for(int c = 0; c < columns; c++)
				{
					// A flag is 1 inside the event window, from the pretrigger row to the
					// pretrigger plus ceil(duration in ms times rate / 1000). For example,
					// pretrigger 64, 20 ms and 3200 Hz mark rows 64 to 128 inclusive as 1. Every
					// column gets the same flag.
					if(r >= edh.getPretrigger() && r <= edh.getPretrigger() + Math.ceil((float) edh.getDuration() * edh.getSampleRate() / 1000))
					{
						content.append("1");
					}
					else
					{
						content.append("0");
					}
					if(c < columns - 1)
					{
						content.append(",");
					}
				}
				content.append("\r\n");
			}

		}
		try
		{
			// Appends the ASCII substitute character as an end-of-file marker, followed by CR LF.
			byte[] eof ={26, 13, 10};
			for(byte b : eof)
			{
				content.append((char) b);
			}
			out = new PrintWriter(file, "UTF-8");
			out.write(content.toString());
			out.flush();
			out.close();
		}
		catch(FileNotFoundException | UnsupportedEncodingException ex)
		{
			Logger.getLogger("Comtrade").log(Level.SEVERE, "File not found", ex);
			throw new UncheckedIOException(ex);
		}
		finally
		{
			if(out != null)
			{
				out.close();
			}
		}
	}

	// Formats a zone offset in milliseconds as hours with optional minutes. For example, 3,600,000
	// gives "+1", 19,800,000 gives "+5h30m", -12,600,000 gives "-3h30m", and 0 gives "0".
	private static String getTimeRelString(int offsetMillis)
	{
		if(offsetMillis == 0)
		{
			return "0";
		}
		StringBuilder sb = new StringBuilder();
		float off = Math.abs(offsetMillis);
		sb.append((offsetMillis < 0) ? "-" : "+");
		// Whole hours come from integer division; minutes come from the fractional hour times 60,
		// truncated.
		int h = (int) off / (3600 * 1000);
		int m = (int) (((off / (3600 * 1000)) - h) * 60);
		sb.append(h);
		if(m > 0)
		{
			sb.append("h").append(m).append("m");
		}
		return sb.toString();
	}

	// Makes a string usable as a file name. Spaces become underscores, * and % become hyphens, <
	// and > become parentheses, and slashes, quotes, pipes, ?, :, ;, $, braces and dots are
	// removed. For example, "12:30:00.5,Station A" becomes "123005,Station_A". Commas are kept,
	// and the extension is appended after this call, so its dot survives.
	private String toFileName(String displayName)
	{
		String n = displayName;
		n = n.replaceAll(" ", "_");
		n = n.replaceAll("/", "");
		n = n.replaceAll("\\\\", "");
		n = n.replaceAll("\\*", "-");
		n = n.replaceAll("\\%", "-");
		n = n.replaceAll("\\\"", "");
		n = n.replaceAll("\\|", "");
		n = n.replaceAll("\\<", "(");
		n = n.replaceAll("\\>", ")");
		n = n.replaceAll("\\?", "");
		n = n.replaceAll("\\:", "");
		n = n.replaceAll("\\;", "");
		n = n.replaceAll("\\$", "");
		n = n.replaceAll("\\{", "");
		n = n.replaceAll("\\}", "");
		n = n.replaceAll("\\.", "");
		return n;
	}

}
