/*
 * Dense float matrix stored row-major in one array, with element (r, c) at index r*cols + c. The
 * arithmetic methods build and return new matrices. The array-taking constructor and the vector
 * factories wrap the caller's array directly, so writes through set show up in that array. solve
 * handles square symmetric systems such as the normal equations built in CurveFit.
 */
import java.util.Arrays;

public class Matrix
{
	public float[] data;
	int rows;
	int cols;

	public Matrix(int rows,int cols)
	{
		this.rows = rows;
		this.cols = cols;
		this.data = new float[rows*cols];
		Arrays.fill(this.data,(float)0.0);
	}

	public Matrix(float[] m,int rows,int cols)
	{
		this.rows = rows;
		this.cols = cols;
		this.data = m;
	}

	public static Matrix rowVector(float[] rowdata)
	{
		return new Matrix(rowdata,1,rowdata.length);
	}

	public static Matrix columnVector(float[] coldata)
	{
		return new Matrix(coldata,coldata.length,1);
	}

	public float get(int row,int col)
	{
		return data[row*cols + col];
	}

	public void set(int row,int col,float val)
	{
		data[row*cols+col] = val;
	}

	/**
	 * Copies column 0 into a new array, which suits column vectors.
	 */
	public float[] toArray()
	{
		float[] arr = new float[rows];
		for(int i=0;i<rows;i++) arr[i] = this.get(i,0);
		return arr;
	}

	/**
	 * other must have at least this matrix's rows and columns; the result takes this matrix's
	 * shape.
	 */
	public Matrix subtract(Matrix other)
	{
		Matrix result = new Matrix(this.rows,this.cols);
		for(int i=0;i<rows;i++)
			for(int j=0;j<cols;j++)
				result.set(i,j,this.get(i,j)-other.get(i,j));
		return result;
	}

	public Matrix add(Matrix other)
	{
		Matrix result = new Matrix(this.rows,this.cols);
		for(int i=0;i<rows;i++)
			for(int j=0;j<cols;j++)
				result.set(i,j,this.get(i,j)+other.get(i,j));
		return result;
	}

	public Matrix scale(float factor)
	{
		Matrix result = new Matrix(rows,cols);
		for(int i=0;i<rows;i++)
			for(int j=0;j<cols;j++)
				result.set(i,j,this.get(i,j)*factor);
		return result;
	}

	/**
	 * this.cols must equal other.rows; the result is this.rows by other.cols.
	 */
	public Matrix multiply(Matrix other)
	{
		int  i,j,k;
		Matrix result = new Matrix(this.rows,other.cols);
		float sum;
		for(i=0;i<this.rows;i++)
			for(j=0;j<other.cols;j++)
			{
				sum = 0;
				for(k=0;k<this.cols;k++)
					sum += this.get(i,k)*other.get(k,j);
				result.set(i,j,sum);
			}
		return result;
	}

	public  Matrix transpose()
	{
		int  i,j;
		Matrix result = new Matrix(this.cols,this.rows);
		for(i=0;i<this.rows;i++)
			for(j=0;j<this.cols;j++)
			{
				result.set(j,i,this.get(i,j));
			}
		return result;
	}

	/**
	 * Solves A*x = yvec over the first n = yvec.length rows and columns by an L*D*Lt factorisation
	 * without pivoting, reading only entries on or below the diagonal. For A = [[4,2],[2,3]] and y
	 * = [2,1]: pivot 4, L[1][0] = 0.5, second pivot 3 - 0.5*4*0.5 = 2, forward values 2 and 1 -
	 * 0.5*2 = 0. Back substitution then gives x1 = 0 and x0 = 2/4 = 0.5.
	 */
	public  float[] solve(float[] yvec)
	{
		int  i,j,k;
		int  n = yvec.length;
		float[] factor = new float[n];
		float[] diag   = new float[n];
		float[] instep = new float[n];
		Matrix  lMat = new Matrix(n,n);
		for(i=0;i<n;i++)                           // computes the factor'd matrix stored in lMat
		{
			for(k=i;k<n;k++) factor[k] = get(k,i);
			instep[i] = yvec[i];
			for(j=0;j<=i-1;j++)                        // compute depends on prev col j
			{
				// eliminate the contribution of column j from the remaining entries
				for(k=i;k<n;k++)
				{

					// factor[j] for j < i still holds pivot j, since later rounds only overwrite
					// entries from index i on.
					factor[k] = factor[k] - (lMat.get(k,j)*factor[j])*lMat.get(i,j);
				}
				// update of the j'th term of the solution
				instep[i] = instep[i] - lMat.get(i,j)*instep[j];
			}
			// Only an exactly zero pivot ends the solve with null.
			if( factor[i] == 0 ) return null;
			diag[i] = (float)1.0/factor[i];
			for(j=i+1;j<n;j++)
				lMat.set(j,i,factor[j]*diag[i]);
		}
		float[] result = new float[n];
		for(i=n-1;i>=0;i--)                        // do backward subsitution to find the solution
		{
			result[i] = instep[i]*diag[i];                 // start solution with instep/factor, then
			for(j=i+1;j<n;j++)                     // ... subtract the already solved terms
				result[i] = result[i] - lMat.get(j,i)*result[j];
		}
		return result;
	}

	public void print()
	{
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<rows;i++)
		{
			sb.delete(0,sb.length());
			for(int j=0;j<cols;j++)
				sb.append(this.get(i,j)+" ");
			System.out.println(sb.toString());
		}
	}
}
