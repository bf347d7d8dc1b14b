package app.crypto;

import y7.m_2;

/**
 * A {@link DataSourceFactory} that returns data sources created by the upstream factory.
 */
public final class DecryptingDataSourceFactory implements DataSourceFactory {

    public final m_2.a upstreamFactory;

    /**
     * @param upstreamFactory Data source factory for upstream component.
     */
    public DecryptingDataSourceFactory(m_2.a upstreamFactory) {
        this.upstreamFactory = upstreamFactory;
    }

    /**
     * The key argument is ignored; every call returns a new upstream source without decryption.
     */
    @Override
    public m_2 createDataSource(int key) {
        return upstreamFactory.b();
    }
}
