package app.crypto;

import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * A {@link HlsDataSourceFactory} that returns data sources created by the upstream factory.
 */
public final class DecryptingDataSourceFactory implements HlsDataSourceFactory {

    public final DataSource.Factory upstreamFactory;

    /**
     * @param upstreamFactory Data source factory for upstream component.
     */
    public DecryptingDataSourceFactory(DataSource.Factory upstreamFactory) {
        this.upstreamFactory = upstreamFactory;
    }

    /**
     * The key argument is ignored; every call returns a new upstream source without decryption.
     */
    @Override
    public DataSource createDataSource(int key) {
        return upstreamFactory.createDataSource();
    }
}
