/*
 * Keeps the source factory given at construction for subclasses, which reach it through
 * getSourceFactory.
 */
package app.cache;

public abstract class SourceFactoryHolder<PARAMETERS, RESPONSE, SOURCE_FACTORY> {
    private SOURCE_FACTORY sourceFactory;

     public SourceFactoryHolder(SOURCE_FACTORY sourceFactory) {

        this.sourceFactory = sourceFactory;
    }

    protected SOURCE_FACTORY getSourceFactory() {
        return sourceFactory;
    }
}
