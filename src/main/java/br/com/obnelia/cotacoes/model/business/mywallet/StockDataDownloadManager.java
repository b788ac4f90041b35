package br.com.obnelia.cotacoes.model.business.mywallet;

import android.util.Log;
import android.util.SparseArray;

import br.com.obnelia.cotacoes.AppSingleton;
import br.com.obnelia.cotacoes.model.bean.StockListBean;
import br.com.obnelia.cotacoes.model.business.StockBO;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.communication.UOLComm;
import br.com.obnelia.tools.communication.request.exception.UOLRequestException;

import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

/**
 * Downloads quote data for a list of codes in pages, one page at a time. Each page's callback
 * starts the next page, and only one download runs at a time.
 */
public final class StockDataDownloadManager
{
  private static final String LOG_TAG = "StockDataDownloadManager";

  private static StockDataDownloadManager sInstance;
  
  private final StockBO mStockBO;
  private final Object mDownloadingLock = new Object();
  private final SparseArray<PageDownloadResult> mDownloadResult;
  private List<String> mStockCodes;
  private UIRequestListener<StockListBean> mDownloadListener;
  private boolean mDownloading;
  private StockListBean mCurrentData;
  
  
  
  public static synchronized StockDataDownloadManager getInstance()
  {
    if (sInstance == null)
    {
      sInstance = new StockDataDownloadManager();
    }
    
    return sInstance;
  }
  
  
  
  /**
   * Construtor privado.
   */
  private StockDataDownloadManager()
  {
    mStockBO = new StockBO();
    
    // Vetor para armazenar o resultado dos downloads parciais, usado na notificação final.
    mDownloadResult = new SparseArray<PageDownloadResult>();
  }
  
  
  
  /**
   * Inicia o download da lista de ações a partir da lista de ações a ser informada. Caso um download já esteja em
   * andamento, a nova solicitação é ignorada.
   *
   * @param stockCodes Lista com os códigos das ações desejadas.
   * @param downloadListener Listener a ser notificado da conclusão do download.
   */
  public final void downloadData(final List<String> stockCodes, final UIRequestListener<StockListBean> downloadListener)
  {
    // Nothing is logged to the listener here. Without a listener there is no one to notify.
    if ((stockCodes == null) || (stockCodes.isEmpty()) || (downloadListener == null))
    {
      Log.d(LOG_TAG, "Download de dados de ações não será feito. Lista de ações informada? "
          + String.valueOf((stockCodes != null && !stockCodes.isEmpty())) + ". Listener informado? "
          + String.valueOf(downloadListener != null) + ".");
      return;
    }
    
    synchronized (mDownloadingLock)
    {
      // A request made while another is running is dropped, and its listener is never called.
      if (!mDownloading)
      {
        // Limpa o cache para que a minha carteira seja atualizada automaticamente.
        final UOLComm uolComm = UOLComm.getInstance();
        uolComm.clearCache();
        
        // Seta os objetos e inicializa o controlador.
        mStockCodes = stockCodes;
        mDownloadListener = downloadListener;
        mCurrentData = new StockListBean();
        mDownloading = true;
        
        // Example: with 7 codes and a page size of 3, pages 1 to 3 cover indexes 0–2, 3–5 and 6.
        // Page 4 starts at index 9 and ends the download.
        final int requestByPageCount = AppSingleton.getInstance().getRemoteConfigBean().getAppBean().getMyWalletListSize();
        // Inicia o primeiro download parcial.
        downloadPage(1, requestByPageCount);
      }
    }
  }
  
  
  
  /**
   * Cancela o download de dados da minha carteira.
   */
  public final void cancelDownloadData()
  {
    synchronized (mDownloadingLock)
    {
      // With mDownloading false, any late page callback records nothing, and downloadPage returns
      // immediately.
      mStockBO.cancelRequestData();
      
      mStockCodes = null;
      mDownloadListener = null;
      mCurrentData = null;
      mDownloadResult.clear();
      mDownloading = false;
    }
  }
  
  
  
  /**
   * Inicia o download da página de ações em questão.
   * 
   * @param page Página a ser baixada.
   * @param requestByPageCount Quantidade de ações por página.
   */
  private void downloadPage(final int page, final int requestByPageCount)
  {
    synchronized (mDownloadingLock)
    {
      if (!mDownloading)
      {
        return;
      }
      
      // For page p the slice is [(p-1)*size, p*size-1], clipped to the last index.
      final int firstIndex = (page - 1) * requestByPageCount;
      int lastIndex = firstIndex + requestByPageCount - 1;
      
      if (lastIndex >= mStockCodes.size())
      {
        lastIndex = mStockCodes.size() - 1;
      }
      
      if (firstIndex < mStockCodes.size())
      {
        // subList is a view of the caller's list. That list must not change size while the
        // download runs.
        final List<String> partialStockCodes = mStockCodes.subList(firstIndex, lastIndex + 1);
        mStockBO.getData(new PartialDownloadListener(page, requestByPageCount), partialStockCodes);
      }
      else
      {
        // Se não houver mais dados, notifica a conclusão.
        notifyDownloadCompleted();
        
        // Limpa os objetos.
        mStockCodes = null;
        // Reset only after notifyDownloadCompleted, which needs mDownloading still true and reads
        // the listener and page results.
        mDownloadListener = null;
        mCurrentData = null;
        mDownloadResult.clear();
        mDownloading = false;
      }
    }
  }
  
  
  
  /**
   * Notifica que o download de todas as páginas acabou. O listener só é notificado de timeout quando todas as
   * páginas retornaram timeout; se todas falharam ou nenhuma foi baixada com sucesso, é notificado de erro.
   */
  private void notifyDownloadCompleted()
  {
    synchronized (mDownloadingLock)
    {
      if (!mDownloading)
      {
        return;
      }
      
      // Counts only pages that recorded a result. With no recorded pages, timeoutCount equals
      // pageCount (0), so the listener gets onTimeout.
      int pageCount = mDownloadResult.size();
      int timeoutCount = 0;
      int errorCount = 0;
      int okCount = 0;
      
      for (int index = 0; index < pageCount; index++)
      {
        final PageDownloadResult pageDownloadResult = mDownloadResult.valueAt(index);
        
        switch (pageDownloadResult)
        {
          case OK:
          {
            okCount++;
            break;
          }
          case ERROR:
          {
            errorCount++;
            break;
          }
          case TIMEOUT:
          {
            timeoutCount++;
            break;
          }
        }
      }
      
      // Timeout is checked first. Example: results OK, TIMEOUT, ERROR reach onFinish with the
      // partial data, while all TIMEOUT reach onTimeout.
      if (timeoutCount == pageCount)
      {
        mDownloadListener.onTimeout();
      }
      else if ((errorCount == pageCount) || (okCount == 0))
      {
        mDownloadListener.onError(0, null);
      }
      else
      {
        mDownloadListener.onFinish(true, mCurrentData, null, null);
      }
    }
  }
  
  
  
  /**
   * Enum auxiliar para controle dos resultados.
   */
  enum PageDownloadResult
  {
    OK,
    ERROR,
    TIMEOUT
  }
  
  
  
  /**
   * Each page gets its own listener, so results are stored under its page number.
   */
  class PartialDownloadListener implements UIRequestListener<StockListBean>
  {
    private final int mPage;
    private final int mPageSize;
    
    
    PartialDownloadListener(final int page, final int pageSize)
    {
      super();
      
      mPage = page;
      mPageSize = pageSize;
    }
    
    
    @Override
    public void onFinish(final boolean success, final StockListBean response, final List<Cookie> cookies, Map<String, String> headers)
    {
      // Recording happens under the lock. Moving to the next page follows outside it, and
      // downloadPage itself stops if a cancel happened meanwhile.
      synchronized (mDownloadingLock)
      {
        if (mDownloading)
        {
          // Adiciona os dados baixados.
          if (success)
          {
            mCurrentData.append(response);
            
            mDownloadResult.put(mPage, PageDownloadResult.OK);
            
            Log.i(LOG_TAG, "Página de dados " + mPage + " baixada com sucesso.");
          }
        }
      }
      
      // Continua o download do restante dos dados.
      downloadPage(mPage + 1, mPageSize);
    }
    
    
    @Override
    public void onError(final int statusCode, final UOLRequestException exception)
    {
      synchronized (mDownloadingLock)
      {
        if (mDownloading)
        {
          mDownloadResult.put(mPage, PageDownloadResult.ERROR);
          
          Log.e(LOG_TAG, "Erro ao baixar a página de dados " + mPage, exception);
        }
      }
      
      // Continua o download do restante dos dados.
      downloadPage(mPage + 1, mPageSize);
    }
    
    
    @Override
    public void onTimeout()
    {
      synchronized (mDownloadingLock)
      {
        if (mDownloading)
        {
          mDownloadResult.put(mPage, PageDownloadResult.TIMEOUT);
          
          Log.w(LOG_TAG, "Timeout ao baixar a página de dados " + mPage);
        }
      }
      
      // Continua o download do restante dos dados.
      downloadPage(mPage + 1, mPageSize);
    }
  }
}
