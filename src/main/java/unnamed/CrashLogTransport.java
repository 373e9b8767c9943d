/*
 * Sends each log event as encoded bytes through a transport chosen for a fixed destination. The
 * constructor initializes the log runtime, gets a transport factory and keeps a cached supplier
 * for its transport. handle then switches off two settings on the event's details builder and
 * builds the record's details. It encodes the wrapped record with encoders taken from a shared
 * configurator and sends the resulting bytes at very low priority.
 */
package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public final class CrashLogTransport implements LogEventHandler {
    public final TransportOptions listener;
    public final CachedSupplier transportSupplier;

    public CrashLogTransport(Context context, TransportOptions listener) {
        this.listener = listener;
        LogDestination destination = LogDestination.instance;
        LogRuntime.initialize(context);
        LogTransportFactory transport = LogRuntime.current().factoryFor(destination);
        if (LogDestination.encodings.contains(new LogEncoding("json"))) {
            // Built and discarded; only the supplier below is kept
            new CachedSupplier(new TransportSupplier(transport, 2));
        }
        transportSupplier = new CachedSupplier(new TransportSupplier(transport, 3));
    }

    @Override
    public void handle(LogEvent logEvent) {
        // getClass() is called only for its null check: a null listener throws
        // NullPointerException here.
        listener.getClass();
        LogTransport transport = (LogTransport) transportSupplier.get();
        listener.getClass();
        NdiStateStore configurator = NdiStateStore.encoderConfigurator;
        LogRecord record = (LogRecord) logEvent.record;
        LogDetailsBuilder detailsBuilder = (LogDetailsBuilder) logEvent.detailsBuilder;
        detailsBuilder.enabled = false;
        detailsBuilder = (LogDetailsBuilder) logEvent.detailsBuilder;
        detailsBuilder.allowed = Boolean.FALSE;
        record.details = new LogDetails((LogDetailsBuilder) logEvent.detailsBuilder);

        try {
            EncodingSupport.prepare();
            LogRecordWrapper recordWrapper = new LogRecordWrapper(record);
            EncoderConfig encoderConfig = new EncoderConfig();
            configurator.configure(encoderConfig);
            // The encoder maps are copied, so the encoder context works on its own maps rather
            // than the configurator's.
            HashMap objectEncoders = new HashMap((HashMap) encoderConfig.objectEncoders);
            HashMap valueEncoders = new HashMap((HashMap) encoderConfig.valueEncoders);
            FallbackEncoder fallbackEncoder = (FallbackEncoder) encoderConfig.fallbackEncoder;
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            try {
                StreamEncoderContext encoderContext = new StreamEncoderContext(stream, objectEncoders, valueEncoders, fallbackEncoder);
                DataEncoder recordEncoder = (RecordEncoder) objectEncoders.get(LogRecordWrapper.class);
                if (recordEncoder == null) {
                    throw new EncodingFailure("No encoder for " + LogRecordWrapper.class);
                }

                // An IOException while encoding is swallowed, and whatever the stream holds by
                // then is still sent below.
                recordEncoder.encode(recordWrapper, encoderContext);
            } catch (IOException ignored) {
            }

            byte[] bytes = stream.toByteArray();
            transport.send(new EncodedEvent(bytes, LogPriority.VERY_LOW));
        } catch (UnsupportedEncodingException e) {
            throw new UnsupportedOperationException("Failed to covert logging to UTF-8 byte array", e);
        }
    }
}
